/*
 * Drives the in-app update path against the local content server that AppTest starts. The data()
 * override gives the server a higher version, so the start screen and the settings screen offer an
 * update dialog. Tests tap that dialog and check that UpdateService is started with the download
 * URL. They then build and run the service themselves and check the saved file, the install intent
 * and the notification, or on failure a toast and a self-stop.
 */
package com.dorrolin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dorrolin.imgutil.IDUtils;
import com.dorrolin.toh.AppTest;
import com.dorrolin.toh.MainActivity;
import com.dorrolin.toh.R;
import com.dorrolin.toh.TOHSettingsActivity;
import com.google.gson.JsonObject;
import com.xinbo.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import contentserver.ContentServer;

public class UpdateTest extends AppTest {

	/**
	 * The URL the server announces; the saved file is named by the MD5 of this string plus ".apk".
	 */
	private static final String DOWNLOAD = "http://www.history-app.example/download/toh-2.0.apk";

	/** the server has version 2.0 */
	@Override
	protected JsonObject data() {
		JsonObject data = ContentServer.shippedData();
		JsonObject version = data.getAsJsonObject("version");
		// The version object is edited in place, so the offer dialog and the settings label read
		// this code, name and URL.
		version.addProperty("versionCode", 2);
		version.addProperty("versionName", "2.0");
		version.addProperty("download", DOWNLOAD);
		return data;
	}

	private static AlertDialog offered() {
		// The dialog appears only after the version check answers on another thread, so it is
		// polled rather than read once.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void theStartOffersTheNewVersionWhichIsDownloadedAndInstalled() {
		start(MainActivity.class, new Intent());
		AlertDialog dialog = offered();
		// Robolectric records the started service instead of running it, so the test builds the
		// service from the recorded intent.
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals(DOWNLOAD, service.getStringExtra("INTENTKEY_TO_UPDATE_URL"));

		// create() followed by startCommand with flags 0 and start id 1 runs the download.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		// The wait is for the completion toast; the earlier toast announcing the background
		// download must also have been shown.
		waitFor(() -> "历史上的今天下载完成".equals(lastToast()));
		assertTrue(ShadowToast.showedToast("正在后台为你下载"));
		// The file lands in the TOHcache directory; more than 16000 bytes shows that a real body
		// was written.
		File apk = new File(IDUtils.createFileDir(RuntimeEnvironment.getApplication(), "TOHcache"),
				MD5Utils.generate(DOWNLOAD) + ".apk");
		assertTrue(apk.length() > 16000);
		// The install request is ACTION_VIEW with the package-archive MIME type, pointing at the
		// saved file.
		Intent install = startedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted, and it carries a content intent.
		assertEquals(1, shadowOf(notifications).size());
		assertTrue(shadowOf(notifications).getNotification(0).contentIntent != null);
	}

	@Test
	public void aFailedDownloadIsSaidSoAndNothingIsInstalled() {
		// Two failures in turn: first a URL the server lacks, then the real URL with the server
		// stopped.
		for (String url : new String[] { "http://www.history-app.example/missing.apk", DOWNLOAD }) {
			if (url.equals(DOWNLOAD)) {
				server.stop();
			}
			// Clearing the toasts lets the wait see this round's failure toast rather than the
			// previous round's.
			ShadowToast.reset();
			Intent service = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class).putExtra("INTENTKEY_TO_UPDATE_URL", url);
			UpdateService update = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
			waitFor(() -> "下载失败".equals(lastToast()));
			// After a failure no install activity is started and the service stops itself.
			assertNull(startedActivity());
			assertTrue(shadowOf(update).isStoppedBySelf());
		}
	}

	@Test
	public void laterDismissesTheOffer() {
		start(MainActivity.class, new Intent());
		AlertDialog dialog = offered();
		// The negative button closes the dialog and starts no service.
		tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void theSettingsOfferTheNewVersion() {
		TOHSettingsActivity settings = start(TOHSettingsActivity.class, new Intent());
		TextView update = view(settings, R.id.tvUpdate);
		// The settings label shows the server's versionName once the check answers; tapping the
		// row opens the same offer dialog.
		waitFor(() -> "可用更新：2.0".equals(update.getText().toString()));
		tap(view(settings, R.id.relativeLayout6_settings));
		tap(offered().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(DOWNLOAD, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
				.getStringExtra("INTENTKEY_TO_UPDATE_URL"));
	}
}
