/*
 * Shows the about screen with a back arrow that finishes the activity and a version line read from
 * the installed package's versionName.
 */
package com.dorrolin.toh;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findViewById(R.id.iv_about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
		// NameNotFoundException is a checked exception, so it must be caught; when it is thrown
		// the version line is left blank and the screen still opens.
		try {
			tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tvVersion.setText("");
		}
	}
}
