/*
 * Tests the MainActivity tab tagged "我的". Its channels open their screens, they can be subscribed
 * and cancelled with the expected toasts and stored favourites, and its shortcuts open their
 * screens. Its back button returns to the "历史" tab, its night/day toggle writes brightness
 * settings, and refused loads of the home list and the channel list both offer a reload. mineTab
 * selects the tab at index 3 and waits until the channel list is visible.
 */
package com.dorrolin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolin.jsonpojo.allsubs.SubsDBManager;
import com.dorrolin.toh.AdviceActivity;
import com.dorrolin.toh.AppTest;
import com.dorrolin.toh.AskListActivity;
import com.dorrolin.toh.MainActivity;
import com.dorrolin.toh.R;
import com.dorrolin.toh.SEXZActivity;
import com.dorrolin.toh.SubsActivity;
import com.dorrolin.toh.TOHSettingsActivity;
import com.dorrolin.toh.YWMSActivity;
import com.dorrolin.toh.ZGJMActivity;
import com.dorrolin.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineTabTest extends AppTest {

	/**
	 * Set by mineTab or by the test itself. Views outside the tab, such as the radio buttons and
	 * the title bar, are found through it.
	 */
	private MainActivity main;

	private View mineTab() {
		main = start(MainActivity.class, new Intent());
		((FragmentTabHost) view(main, android.R.id.tabhost)).setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
		View channels = tab.findViewById(R.id.listView_mine);
		// Tests read rows only once the list is visible, which this wait ensures.
		waitFor(() -> channels.getVisibility() == View.VISIBLE);
		return tab;
	}

	@Test
	public void refusedHomeAndChannelsOfferToReload() throws Exception {
		// Each refusal is set up before the screen that loads it is shown: the home feed before
		// the activity starts, and the channel categories before the tab switch.
		refuse("event/getTodayEvent");
		main = start(MainActivity.class, new Intent());
		View home = main.getSupportFragmentManager().findFragmentByTag("首页").getView();
		aRefusedLoadOffersToReload(home, home.findViewById(R.id.listView_home));
		refuse("public/getSubscriptionCategory");
		((FragmentTabHost) view(main, android.R.id.tabhost)).setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		View mine = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
		aRefusedLoadOffersToReload(mine, mine.findViewById(R.id.listView_mine));
	}

	/** the row of that channel in the list */
	private static int row(ListView list, String name) {
		// Rows are built fresh from the adapter with no convert view, so the list need not have
		// laid them out. A name that is absent fails the test with that name as the message.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tv_title_minelv)).getText().toString().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private static String opened(ListView list, String name) {
		tapRow(list, row(list, name));
		return startedActivity().getComponent().getClassName();
	}

	@Test
	public void channelsOpenTheirScreens() {
		ListView channels = mineTab().findViewById(R.id.listView_mine);
		assertEquals(12, channels.getAdapter().getCount());
		assertEquals(ZGJMActivity.class.getName(), opened(channels, "周公解梦"));
		assertEquals(SEXZActivity.class.getName(), opened(channels, "十二星座"));
		assertEquals(YWMSActivity.class.getName(), opened(channels, "人物故事"));
		// This channel opens SubsActivity, so besides the class its category id extra is checked.
		tapRow(channels, row(channels, "奇闻异事"));
		Intent subs = startedActivity();
		assertEquals(SubsActivity.class.getName(), subs.getComponent().getClassName());
		assertEquals("118", subs.getStringExtra("INTENTKEY_TO_SUBS_CATID"));
	}

	@Test
	public void channelsAreSubscribedAndCancelled() {
		View tab = mineTab();
		ListView channels = tab.findViewById(R.id.listView_mine);
		// With nothing subscribed yet, the subscribed-channels button only answers with a toast.
		tap(view(main, R.id.radiobutton_yjdy));
		assertEquals("还未订阅任何频道", lastToast());
		tap(view(main, R.id.radiobutton_dypd));

		int zodiac = row(channels, "十二星座");
		// Each getView call builds a new row. The subscribe icon is tapped on one row and its
		// state is read from another row built afterwards, which shows that the state is kept
		// outside the row view.
		tap(channels.getAdapter().getView(zodiac, null, channels).findViewById(R.id.iv_minelvitem_dingyue));
		assertEquals("订阅成功", lastToast());
		ImageView state = channels.getAdapter().getView(zodiac, null, channels).findViewById(R.id.iv_minelvitem_dingyue);
		assertEquals(R.drawable.subs_done, shadowOf(state.getDrawable()).getCreatedFromResId());

		tap(view(main, R.id.radiobutton_yjdy));
		ListView mine = tab.findViewById(R.id.listView_minesubs);
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertEquals(1, mine.getAdapter().getCount());
		// The subscribed list shows the channel with its subtitle. Tapping its icon cancels the
		// subscription, and the favourites table must then be empty.
		View subscribed = mine.getAdapter().getView(0, null, mine);
		assertEquals("十二星座", ((TextView) subscribed.findViewById(R.id.tv_title_minelv)).getText().toString());
		assertEquals("金牛座", ((TextView) subscribed.findViewById(R.id.tv_subtitle_minelv)).getText().toString());
		tap(subscribed.findViewById(R.id.iv_minelvitem_dingyue));
		assertEquals("还未订阅任何频道\n快去订阅频道看看吧", lastToast());
		assertEquals(0, SubsDBManager.queryFavor().size());
	}

	@Test
	public void shortcutsSettingsAndBack() {
		mineTab();
		tap(view(main, R.id.tv_mine_tiwen));
		assertEquals(AskListActivity.class.getName(), startedActivity().getComponent().getClassName());
		tap(view(main, R.id.tv_mine_fankui));
		assertEquals(AdviceActivity.class.getName(), startedActivity().getComponent().getClassName());
		tap(view(main, R.id.mine_titlebar_settings));
		assertEquals(TOHSettingsActivity.class.getName(), startedActivity().getComponent().getClassName());
		tap(view(main, R.id.mine_titlebar_back));
		// The title-bar back button must switch to the tab tagged "历史" rather than start an
		// activity.
		assertEquals("历史", ((FragmentTabHost) view(main, android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void nightAndDayModeSetTheBrightness() throws Exception {
		mineTab();
		TextView mode = view(main, R.id.tv_mine_yejian);
		assertEquals("夜间", mode.getText().toString());
		tap(mode);
		assertEquals("日间", mode.getText().toString());
		assertTrue(SpUtils.readNightMode(RuntimeEnvironment.getApplication()));
		// Night mode sets brightness 20 of 255 both for the window, as a fraction of about 0.078,
		// and in system settings with manual brightness mode. Day mode sets 160.
		assertEquals(20 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(20, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		tap(mode);
		assertEquals("夜间", mode.getText().toString());
		assertEquals(160, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}
}
