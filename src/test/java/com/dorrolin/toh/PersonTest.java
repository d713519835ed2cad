/*
 * Robolectric tests for the people screen's three tabs (hot, recommended, stories), run against a
 * content server seeded by data(). Each test starts PersonActivity with the tab number in the
 * INTENTKEY_TO_PERSON_TYPE extra and waits for that tab's list to show. It then reads rows through
 * the list's adapter, taps them, and checks the INTENTKEY_TO_DETAIL_ID of the activity that was
 * started. The row helpers skip header and footer views, so positions count data rows only. The
 * nested Recommended class seeds its own data, in which the added people are marked recommended.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import contentserver.ContentServer;

public class PersonTest extends AppTest {

	/** and 25 more people, more read than the others */
	@Override
	protected JsonObject data() {
		// The added articles go under catid "28" with titles "人物 1" to "人物 25" and ids "28-1"
		// onward, which the hot-tab assertions rely on.
		return withArticles(ContentServer.shippedData(), "28", "人物", 25);
	}

	/** the list of the tab that the extra chooses, once it has loaded */
	private static ListView open(int type, int list) {
		// The extra is 1-based: open asserts that the pager lands on index type - 1, so 1 is the
		// hot tab, 2 is recommended and 3 is stories.
		PersonActivity people = start(PersonActivity.class, new Intent().putExtra("INTENTKEY_TO_PERSON_TYPE", type));
		assertEquals(type - 1, ((ViewPager) view(people, R.id.FrameLayout_person)).getCurrentItem());
		ListView shown = view(people, list);
		// The list is returned only after it becomes visible, so callers read rows from an adapter
		// that has already been filled.
		waitFor(() -> shown.getVisibility() == View.VISIBLE);
		return shown;
	}

	private static View row(ListView list, int n) {
		// A null convertView makes the adapter build a fresh row. Adding the header count maps
		// data row n to its adapter position; with one header, row 0 is position 1.
		return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
	}

	private static String name(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		// Counts data rows only. For example, an adapter count of 12 with one header and one
		// footer gives 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void hotPeopleComeTwoARowWithTheBannerPageOnAndRefresh() {
		ListView hot = open(1, R.id.listView_personhot);
		// The banner adapter's count is asserted as exactly 2 * 40000, however many banners the
		// server returns.
		assertEquals(2 * 40000, ((ViewPager) hot.findViewById(R.id.myviewpager)).getAdapter().getCount());
		tapBanner(hot.findViewById(R.id.myviewpager), "岳飞");
		assertEquals(idOf("岳飞"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		// The first page fills 10 rows of two people each, so it holds 20 people.
		assertEquals(10, rows(hot));
		View first = row(hot, 0);
		assertEquals("人物 1", name(first, R.id.tv_person_gvname));
		assertEquals("人物 2", name(first, R.id.tv_person_gvname_));
		assertEquals("99998", name(first, R.id.tv_person_gvnumber_));
		tap(first.findViewById(R.id.iv_person_gv_));
		// The right-hand image of the first row opens the second added person, so detail ids take
		// the form catid-n.
		assertEquals("28-2", startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

		// The list is refreshed first, then scrolled to its end to ask for the next page.
		refreshes(hot);
		scrollToEnd(hot);
		// the other 5 and the 4 shipped people: 29, two a row
		waitFor(() -> rows(hot) == 15);
		// A shipped person appears on the right of row 12 once the last page has loaded.
		assertEquals("孔子", name(row(hot, 12), R.id.tv_person_gvname_));
		assertEquals("已全部加载", footer(hot));
		// the last row, alone on the left, drawn in a recycled full row
		assertEquals("", name(hot.getAdapter().getView(hot.getHeaderViewsCount() + 14, row(hot, 0), hot), R.id.tv_person_gvname_));
	}

	@Test
	public void aRefusedPageOfHotPeopleIsAskedForAgain() throws Exception {
		ListView hot = open(1, R.id.listView_personhot);
		// Fifteen rows is 29 people two a row, rounded up, so the retried page must bring every
		// remaining person.
		aRefusedPageIsAskedForAgain("people/getHotPeople", toTheEnd(hot), () -> rows(hot) == 15);
	}

	/** 25 more recommended people */
	public static class Recommended extends AppTest {
		@Override
		protected JsonObject data() {
			// Shipped people keep their own recommend flag; only titles starting with "人物 " are
			// marked.
			JsonObject data = withArticles(ContentServer.shippedData(), "28", "人物", 25);
			for (com.google.gson.JsonElement a : data.getAsJsonArray("articles")) {
				if (a.getAsJsonObject().get("title").getAsString().startsWith("人物 ")) {
					a.getAsJsonObject().addProperty("recommend", true);
				}
			}
			return data;
		}

		@Test
		public void aRefusedPageIsAskedForAgain() throws Exception {
			ListView recommended = open(2, R.id.lv_personrecommand);
			assertEquals(10, rows(recommended));
			// 25 added people plus the 3 shipped recommended ones (see recommendedPeople, whose
			// second row holds the third alone) make 28, which is 14 rows of two.
			aRefusedPageIsAskedForAgain("people/getRecommendPeople", toTheEnd(recommended), () -> rows(recommended) == 14);
		}
	}

	@Test
	public void withoutBannersTheHotPeopleStillShow() throws Exception {
		// Only the banner request is refused; open still requires the hot list to become visible.
		refuse("people/getFlashPeople");
		open(1, R.id.listView_personhot);
	}

	@Test
	public void refusedTabsOfferToReload() throws Exception {
		// Index i pairs each refused action with its tab number and list; the stories tab is
		// loaded by people/getPeople.
		String[] actions = { "people/getHotPeople", "people/getPeople" };
		int[] types = { 1, 3 };
		int[] lists = { R.id.listView_personhot, R.id.listView_personstory };
		for (int i = 0; i < types.length; i++) {
			refuse(actions[i]);
			PersonActivity people = start(PersonActivity.class, new Intent().putExtra("INTENTKEY_TO_PERSON_TYPE", types[i]));
			View list = view(people, lists[i]);
			// page finds the pager page that holds the list, and that page is where the reload
			// offer is checked.
			aRefusedLoadOffersToReload(page(view(people, R.id.FrameLayout_person), list), list);
		}
	}

	@Test
	public void recommendedPeople() {
		ListView recommended = open(2, R.id.lv_personrecommand);
		View first = row(recommended, 0);
		assertEquals("诸葛亮", name(first, R.id.tv_person_gvname));
		assertEquals("李白", name(first, R.id.tv_person_gvname_));
		tap(first.findViewById(R.id.iv_person_gv));
		assertEquals(idOf("诸葛亮"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		// the third, alone on the left, drawn in a recycled full row
		assertEquals("", name(recommended.getAdapter().getView(recommended.getHeaderViewsCount() + 1, first, recommended), R.id.tv_person_gvname_));
	}

	@Test
	public void personStories() {
		ListView stories = open(3, R.id.listView_personstory);
		assertEquals(2, rows(stories));
		View first = row(stories, 0);
		assertEquals("张骞出使西域", name(first, R.id.tv_name_personstory));
		assertEquals("人物故事", name(first, R.id.tv_type_personstory));
		// One past the header count is the second story.
		tapRow(stories, stories.getHeaderViewsCount() + 1);
		assertEquals(idOf("苏武牧羊"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
	}
}
