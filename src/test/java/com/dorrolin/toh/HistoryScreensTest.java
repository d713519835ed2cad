/*
 * Covers the history screens that list dynasties, emperors, years, filial stories, surnames and a
 * field's events on this day, each against the content server. open() starts a screen and waits
 * for its content view to show. text() and cell() read a TextView of the screen, or one in a
 * freshly built cell of an adapter. The tests tap rows and check the extras of the detail Intent;
 * the last two stop or refuse the server to see each screen offer a reload. Data overrides add one
 * invention dated this day and, in Surnames, 85 surnames.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolin.widget.ScrollViewX;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;

import contentserver.ContentServer;

public class HistoryScreensTest extends AppTest {

	static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/**
	 * Builds a new view for the position with no recycled view, so it also works for rows that are
	 * not on screen.
	 */
	static String cell(AdapterView<?> list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Waiting until the content view becomes visible lets callers read its adapters straight away.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent, int content) {
		T screen = start(type, intent);
		View shown = view(screen, content);
		waitFor(() -> shown.getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void dynastiesShowTheirEvents() {
		DynastyActivity dynasty = open(DynastyActivity.class, new Intent(), R.id.listView_dynasty);
		assertEquals("唐时期事件", text(dynasty, R.id.textview_titlebar));
		ListView events = view(dynasty, R.id.listView_dynasty);
		// The dynasty grid sits in the list's header, so event rows start after the headers and
		// the grid is found inside the list.
		int headers = events.getHeaderViewsCount();
		assertEquals(3, events.getAdapter().getCount() - headers - events.getFooterViewsCount());
		assertEquals("唐朝灭亡", cell(events, headers, R.id.tv_title_toplv));

		AdapterView<?> dynasties = events.findViewById(R.id.gridView_dynasty);
		tapRow(dynasties, 2);
		assertEquals("明时期事件", text(dynasty, R.id.textview_titlebar));
		// The new dynasty's events replace the old ones only after loading, so the test waits
		// until one row is left.
		waitFor(() -> events.getAdapter().getCount() - headers - events.getFooterViewsCount() == 1);
		assertEquals("郑和首次下西洋", cell(events, headers, R.id.tv_title_toplv));
		tapRow(events, headers);
		assertEquals(idOf("郑和首次下西洋"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
	}

	@Test
	public void emperorsShowTheirReignAndOpen() {
		EmperorActivity emperors = open(EmperorActivity.class, new Intent(), R.id.listView_emperor);
		ListView list = view(emperors, R.id.listView_emperor);
		// This list has no headers: row 1 is the second emperor, and row 3 is the fourth, whose
		// detail opens in category 93.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("汉武帝", cell(list, 1, R.id.tv_emperoritem));
		assertEquals("前141-前87", cell(list, 1, R.id.tv_emperoritem_));
		tapRow(list, 3);
		Intent detail = startedActivity();
		assertEquals(idOf("康熙"), detail.getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		assertEquals("93", detail.getStringExtra("INTENTKEY_TO_DETAIL_CATID"));
	}

	@Test
	public void yearsShowTheirEventsAndCheckWhatIsTyped() {
		YearActivity year = open(YearActivity.class, new Intent(), R.id.scrollView_year);
		// last year had no events here
		assertEquals("风平浪静的一年", lastToast());
		AdapterView<?> years = view(year, R.id.gridView_year);
		assertEquals("1949年", cell(years, 0, R.id.textView_name));
		tapRow(years, 0);
		ListView events = view(year, R.id.listView_year);
		waitFor(() -> events.getAdapter().getCount() == 1);
		assertEquals("中华人民共和国成立", cell(events, 0, R.id.tvHolidayTitle));
		assertEquals("1949年重大事件", text(year, R.id.tv_year_subtitle));

		// The search checks the box in order. Empty sets an error on the field, and non-digits
		// give a format toast. A year the screen refuses, such as 2017, gives another toast and
		// empties the box. Only 1997 then loads events.
		EditText box = view(year, R.id.editText_year);
		View search = view(year, R.id.btn_search_year);
		tap(search);
		assertEquals("请输入搜索年份", box.getError().toString());
		box.setText("一九九七");
		tap(search);
		assertEquals("年份格式错误", lastToast());
		box.setText("2017");
		tap(search);
		assertEquals("年份输入错误", lastToast());
		assertEquals("", box.getText().toString());
		box.setText("1997");
		tap(search);
		waitFor(() -> "香港回归祖国".equals(cell(events, 0, R.id.tvHolidayTitle)));
		assertEquals("1997年重大事件", text(year, R.id.tv_year_subtitle));
		tapRow(events, 0);
		assertEquals(idOf("香港回归祖国"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
	}

	@Test
	public void filialStoriesShowAsAListOrAGrid() {
		XiaoActivity xiao = open(XiaoActivity.class, new Intent(), R.id.FrameLayout_xiao);
		ListView rows = view(xiao, R.id.listView_24xiao);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("戏彩娱亲", ((TextView) row.findViewById(R.id.tv_xiao_item2)).getText().toString());
		assertEquals("老莱子的故事", ((TextView) row.findViewById(R.id.tv_xiao_item2_sub)).getText().toString());
		tap(row.findViewById(R.id.iv_xiao_item2));
		assertEquals(idOf("戏彩娱亲"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

		// The checkbox switches to a six-cell grid and makes the list's scroll view INVISIBLE; a
		// second tap shows the list again.
		tap(view(xiao, R.id.cb_24xiao));
		assertEquals(View.VISIBLE, view(xiao, R.id.gridView_24xiao).getVisibility());
		assertEquals(View.INVISIBLE, view(xiao, R.id.scrollView_xiao).getVisibility());
		AdapterView<?> grid = view(xiao, R.id.gridView_24xiao);
		assertEquals(6, grid.getAdapter().getCount());
		tapRow(grid, 5);
		assertEquals(idOf("芦衣顺母"), startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		tap(view(xiao, R.id.cb_24xiao));
		assertEquals(View.VISIBLE, view(xiao, R.id.scrollView_xiao).getVisibility());
	}

	/**
	 * Both conversions read the one Calendar argument, so on 5 March this gives "1950-03-05":
	 * today's month and day in 1950.
	 */
	private static final String TODAY_IN_1950 = String.format("1950-%1$tm-%1$td", Calendar.getInstance());

	/** and an invention on this day in 1950 */
	@Override
	protected JsonObject data() {
		return withArticle(ContentServer.shippedData(), "9002", "10", "一项发明", TODAY_IN_1950, 1);
	}

	@Test
	public void aFieldOfHistoryListsItsEventsOnThisDay() {
		// The title and category 10 come in as extras, and the list shows only the invention dated
		// on this day.
		IndustryActivity field = start(IndustryActivity.class, new Intent()
				.putExtra("INTENTKEY_TO_INDUSTRY_TITLE", "科技史上的今天").putExtra("INTENTKEY_TO_INDUSTRY_CAYID", "10"));
		ListView events = view(field, R.id.listView_home);
		waitFor(() -> events.getVisibility() == View.VISIBLE);
		assertEquals("科技史上的今天", text(field, R.id.tv_home_title));
		assertEquals(1, events.getAdapter().getCount());
		tapRow(events, 0);
		Intent detail = startedActivity();
		assertEquals("9002", detail.getStringExtra("INTENTKEY_TO_DETAIL_ID"));
		// Here the title extra of the detail Intent carries the article's date string.
		assertEquals(TODAY_IN_1950, detail.getStringExtra("INTENTKEY_TO_DETAIL_TITLE"));
		tap(view(field, R.id.iv_home_back));
		assertEquals(true, field.isFinishing());
	}

	/** 85 more surnames: more than a page of 80 */
	public static class Surnames extends AppTest {
		@Override
		protected JsonObject data() {
			return withArticles(ContentServer.shippedData(), "30", "姓", 85);
		}

		@Test
		public void surnamesPageOnAtTheBottom() {
			SurnameActivity surnames = open(SurnameActivity.class, new Intent(), R.id.scrollView_bjx);
			AdapterView<?> grid = view(surnames, R.id.gridView_surname);
			// Only the first page of 80 shows, with the more marker visible. Scrolling to the
			// bottom loads the rest, 91 cells in all once the category's shipped surnames are
			// counted, and loadFull then replaces the marker.
			assertEquals(80, grid.getAdapter().getCount());
			assertEquals("姓 1", cell(grid, 0, R.id.tv_surname));
			assertEquals(View.VISIBLE, view(surnames, R.id.more).getVisibility());
			tapRow(grid, 0);
			assertEquals("30-1", startedActivity().getStringExtra("INTENTKEY_TO_DETAIL_ID"));

			ScrollViewX scroll = view(surnames, R.id.scrollView_bjx);
			scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
			waitFor(() -> grid.getAdapter().getCount() == 91);
			assertEquals("zhao", cell(grid, 85, R.id.tv_surname_pinyin));
			assertEquals(View.VISIBLE, view(surnames, R.id.loadFull).getVisibility());
			assertEquals(View.GONE, view(surnames, R.id.more).getVisibility());
		}

		@Test
		public void aRefusedPageIsAskedForAgainAtTheNextScroll() throws Exception {
			SurnameActivity surnames = open(SurnameActivity.class, new Intent(), R.id.scrollView_bjx);
			AdapterView<?> grid = view(surnames, R.id.gridView_surname);
			ScrollViewX scroll = view(surnames, R.id.scrollView_bjx);
			// Scrolling to the top first makes the next scroll to the bottom a new change, so the
			// refused page can be asked for again.
			aRefusedPageIsAskedForAgain("history/getBaiJiaXing", () -> {
				scroll.scrollTo(0, 0);
				scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
			}, () -> grid.getAdapter().getCount() == 91);
		}
	}

	@Test
	public void withoutTheServerEmperorsOfferToReload() throws Exception {
		// With the server stopped the first load fails; once the server is back and the screen
		// reloads, all four emperors show.
		server.stop();
		EmperorActivity emperors = start(EmperorActivity.class, new Intent());
		reloadsWhenTheServerIsBack(emperors, view(emperors, R.id.listView_emperor));
		assertEquals(4, ((ListView) view(emperors, R.id.listView_emperor)).getAdapter().getCount());
	}

	@Test
	public void refusedScreensOfferToReload() throws Exception {
		// The three arrays are read by index. Each refused action goes with the screen that
		// requests it and the view that shows once it loads, so DynastyActivity and YearActivity
		// each appear once per action.
		String[] actions = { "history/getHuangDi", "history/getBaiJiaXing", "event/getChaoDai", "event/getChaoDaiEvent",
				"event/getYear", "event/getYearEvent", "history/getErShiSiXiao" };
		Class<?>[] screens = { EmperorActivity.class, SurnameActivity.class, DynastyActivity.class, DynastyActivity.class,
				YearActivity.class, YearActivity.class, XiaoActivity.class };
		int[] contents = { R.id.listView_emperor, R.id.scrollView_bjx, R.id.listView_dynasty, R.id.listView_dynasty,
				R.id.scrollView_year, R.id.scrollView_year, R.id.FrameLayout_xiao };
		for (int i = 0; i < actions.length; i++) {
			refuse(actions[i]);
			// asSubclass narrows the class, so start() gets an Activity type.
			Activity screen = start(screens[i].asSubclass(Activity.class), new Intent());
			aRefusedLoadOffersToReload(screen, view(screen, contents[i]));
		}
	}
}
