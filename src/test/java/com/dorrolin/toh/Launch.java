package com.dorrolin.toh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the host's part of running the app. The content server's replacement answers,
 * the app is installed; Android starts the activity that the manifest names MAIN/LAUNCHER, the app's
 * timers run, each activity the app starts is brought up, and each screen is written to target/launch/.
 * Run with mvn -B test -Dtest=Launch (the normal test run leaves it out).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		File dir = new File("target/launch");
		dir.mkdirs();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int n = 1; intent != null; n++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = start(type, intent);
			settle();
			File shot = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
			screenshot(activity, shot);
			System.out.println("Launch: " + type.getSimpleName() + " -> " + shot);
			elapse(5000);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	// the server answers on other threads
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(40);
		}
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
