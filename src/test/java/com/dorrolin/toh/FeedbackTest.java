/*
 * Exercises the feedback, question and contact screens against the content server, checking input
 * errors, toasts and what the server received. data() adds two answered questions to the shipped
 * FAQ data, one under DEVICE_ID and one under another machine code. This shows that the question
 * list holds only this device's entries. The nested NoQuestions class does not override data(),
 * which covers a device with no questions.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Map;

import contentserver.ContentServer;

public class FeedbackTest extends AppTest {

	/**
	 * Builds one FAQ entry in the JSON shape the server serves, keyed by the machine code of the
	 * asking device.
	 */
	private static JsonObject question(String machine, String title, String reply) {
		JsonObject question = new JsonObject();
		question.addProperty("machineCode", machine);
		question.addProperty("title", title);
		question.addProperty("replyInfo", reply);
		return question;
	}

	/** and answered questions of this device and of another */
	@Override
	protected JsonObject data() {
		JsonObject data = ContentServer.shippedData();
		data.getAsJsonArray("faqs").add(question("another device", "别人的问题", "别人的答案"));
		data.getAsJsonArray("faqs").add(question(DEVICE_ID, "秦朝有多少年？", "十五年"));
		return data;
	}

	@Test
	public void feedbackIsCheckedSentAndCleared() {
		AdviceActivity advice = start(AdviceActivity.class, new Intent());
		EditText text = view(advice, R.id.et_advice);
		View send = view(advice, R.id.tv_advice_commit);
		// An empty text is refused on the field itself, before anything is sent.
		tap(send);
		assertEquals("请输入意见内容...", text.getError().toString());

		text.setText("希望多些宋朝的内容");
		((EditText) view(advice, R.id.et_contact)).setText("qq 12345");
		tap(send);
		waitFor(() -> "反馈成功，感谢你的意见".equals(lastToast()));
		assertEquals("", text.getText().toString());
		// The server records each feedback form it gets; the first holds the text, the contact and
		// this device's code.
		Map<String, String> received = server.feedback.get(0);
		assertEquals("希望多些宋朝的内容", received.get("feedback"));
		assertEquals("qq 12345", received.get("contacts"));
		assertEquals(DEVICE_ID, received.get("machineCode"));
	}

	@Test
	public void withoutTheNetworkFeedbackSaysSo() {
		// Stopping the server makes the request fail, and the screen reports that as a network
		// problem.
		server.stop();
		AdviceActivity advice = start(AdviceActivity.class, new Intent());
		((EditText) view(advice, R.id.et_advice)).setText("意见");
		tap(view(advice, R.id.tv_advice_commit));
		waitFor(() -> "请检查网络设置".equals(lastToast()));
	}

	@Test
	public void questionsAreAskedAndListedWithTheirAnswer() {
		AskListActivity list = start(AskListActivity.class, new Intent());
		ListView answered = view(list, R.id.listView_ask);
		waitFor(() -> answered.getVisibility() == View.VISIBLE);
		// Only this device's question is listed, with its answer as the subtitle and the answered
		// icon.
		assertEquals(1, answered.getAdapter().getCount());
		View answer = answered.getAdapter().getView(0, null, answered);
		assertEquals("十五年", ((TextView) answer.findViewById(R.id.tv_subtitle_ask)).getText().toString());
		assertEquals(R.drawable.ask2, shadowOf(((ImageView) answer.findViewById(R.id.imgAsk)).getDrawable()).getCreatedFromResId());
		// The ask button closes the list and opens the form; in that form et_contact holds the
		// question title and et_advice the details.
		tap(view(list, R.id.tv_advice_commit));
		assertTrue(list.isFinishing());
		AskActivity ask = next(AskActivity.class);
		EditText title = view(ask, R.id.et_contact);
		tap(view(ask, R.id.tv_advice_commit));
		assertEquals("请填写问题...", title.getError().toString());
		title.setText("赤壁之战发生在哪一年？");
		((EditText) view(ask, R.id.et_advice)).setText("想知道");
		tap(view(ask, R.id.tv_advice_commit));
		waitFor(() -> "提问成功，请耐心等待解答".equals(lastToast()));
		assertEquals("", title.getText().toString());

		// Going back starts a fresh list, which now has the new question second, still unanswered
		// and shown with the waiting icon.
		tap(view(ask, R.id.iv_advice_back));
		AskListActivity mine = next(AskListActivity.class);
		ListView questions = view(mine, R.id.listView_ask);
		waitFor(() -> questions.getVisibility() == View.VISIBLE);
		assertEquals(2, questions.getAdapter().getCount());
		View row = questions.getAdapter().getView(1, null, questions);
		assertEquals("赤壁之战发生在哪一年？", ((TextView) row.findViewById(R.id.tv_title_ask)).getText().toString());
		assertEquals("请稍候，解答后将为你显示", ((TextView) row.findViewById(R.id.tv_subtitle_ask)).getText().toString());
		assertEquals(R.drawable.ask3, shadowOf(((ImageView) row.findViewById(R.id.imgAsk)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void contactUsOpensTheSiteAndItsMap() {
		ContactUsActivity contact = start(ContactUsActivity.class, new Intent());
		tap(view(contact, R.id.tvTurnWeb));
		Intent site = startedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// Both links open a browser view through ACTION_VIEW, the second one on the site map page.
		assertEquals("http://www.app-api.example", site.getDataString());
		tap(view(contact, R.id.tvTurnWebMap));
		assertEquals("http://www.app-api.example/sitemap.html", startedActivity().getDataString());
		tap(view(contact, R.id.cs_back));
		assertTrue(contact.isFinishing());
	}

	/** a device that asked nothing yet */
	public static class NoQuestions extends AppTest {
		@Test
		public void noQuestionsAreSaidSo() {
			start(AskListActivity.class, new Intent());
			waitFor(() -> "你还没有留下任何问题".equals(lastToast()));
		}
	}
}
