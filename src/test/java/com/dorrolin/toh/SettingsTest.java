/*
 * Tests for the settings screen. Each row is tapped through its RelativeLayout id, and the result
 * is checked in the row's text, the last toast, the value SpUtils reads back, or the activity that
 * was started. The push switch must also stop and resume JPush. A text size chosen in the dialog
 * must reach a DetailActivity started afterwards. The cache size is measured from the "TOHcache"
 * directory, and that directory is emptied when the cache is cleared.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrolin.imgutil.IDUtils;
import com.dorrolin.utils.SpUtils;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends AppTest {

	private static TOHSettingsActivity open() {
		return start(TOHSettingsActivity.class, new Intent());
	}

	private static String text(TOHSettingsActivity settings, int id) {
		return ((TextView) view(settings, id)).getText().toString();
	}

	@Test
	public void pushIsSwitchedOffAndOn() {
		TOHSettingsActivity settings = open();
		SwitchButton push = view(settings, R.id.sb_default2);
		// Push starts switched on, so the first tap turns it off and the second turns it back on.
		assertTrue(push.isChecked());
		tap(view(settings, R.id.relativeLayout2_settings));
		assertFalse(push.isChecked());
		assertEquals("精彩推送: off", lastToast());
		// Turning push off both stores the setting and stops JPush; the second tap must reverse
		// the JPush state.
		assertFalse(SpUtils.readPush(RuntimeEnvironment.getApplication()));
		assertTrue(JPushInterface.isPushStopped(settings));
		tap(view(settings, R.id.relativeLayout2_settings));
		assertEquals("精彩推送: on", lastToast());
		assertFalse(JPushInterface.isPushStopped(settings));
	}

	@Test
	public void theChosenTextSizeIsKeptAndUsedByTheArticle() {
		TOHSettingsActivity settings = open();
		assertEquals("正常", text(settings, R.id.tvSize));
		tap(view(settings, R.id.relativeLayout3_settings));
		// The dialog opens with the stored choice, "正常", already checked.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.radioNormal)).isChecked());
		tap(dialog.findViewById(R.id.radiolarger));
		// The new size is applied only after the positive button is tapped, and the row text and
		// the stored value then both read "较大".
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("较大", text(settings, R.id.tvSize));
		assertEquals("较大", SpUtils.readWebTvSize(RuntimeEnvironment.getApplication()));

		// A DetailActivity started after the change reads the stored value, and "较大" maps to
		// WebSettings.TextSize.LARGER.
		DetailActivity detail = start(DetailActivity.class, ArticleTest.article("香港回归祖国", "6"));
		assertEquals(WebSettings.TextSize.LARGER,
				((WebView) view(detail, R.id.webview_detail)).getSettings().getTextSize());
	}

	@Test
	public void theCacheIsMeasuredAndCleared() throws Exception {
		// where the update is downloaded to
		File cache = IDUtils.createFileDir(RuntimeEnvironment.getApplication(), "TOHcache");
		// 2048 bytes divided by 1024 is shown as "2.00KB", with two decimals.
		try (FileOutputStream out = new FileOutputStream(new File(cache, "a.apk"))) {
			out.write(new byte[2048]);
		}
		TOHSettingsActivity settings = open();
		assertEquals("2.00KB", text(settings, R.id.tvCache));
		tap(view(settings, R.id.relativeLayout4_settings));
		assertEquals("缓存清除成功", lastToast());
		assertEquals("0.00KB", text(settings, R.id.tvCache));
		// listFiles returns an array only while the directory still exists, so clearing must empty
		// the directory and leave it in place.
		assertEquals(0, cache.listFiles().length);
	}

	@Test
	public void rowsOpenAboutFeedbackAndContact() {
		TOHSettingsActivity settings = open();
		tap(view(settings, R.id.relativeLayout5_settings));
		// The About screen shows version "1.0" and finishes when its back icon is tapped.
		AboutUsActivity about = next(AboutUsActivity.class);
		assertEquals("版本 1.0", ((TextView) view(about, R.id.tv_about_version)).getText().toString());
		tap(view(about, R.id.iv_about_back));
		assertTrue(about.isFinishing());
		tap(view(settings, R.id.relativeLayout7_settings));
		assertEquals(AdviceActivity.class.getName(), startedActivity().getComponent().getClassName());
		tap(view(settings, R.id.relativeLayout8_settings));
		assertEquals(ContactUsActivity.class.getName(), startedActivity().getComponent().getClassName());
	}

	@Test
	public void theSameVersionIsTheLatest() {
		TOHSettingsActivity settings = open();
		elapse(1000);
		tap(view(settings, R.id.relativeLayout6_settings));
		assertEquals("已经是最新版本", lastToast());
		// When there is no newer version the toast says so and the update row's text stays empty.
		assertEquals("", text(settings, R.id.tvUpdate));
	}
}
