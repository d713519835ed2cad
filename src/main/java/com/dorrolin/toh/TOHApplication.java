/*
 * Initializes ActiveAndroid once per process, before any activity reaches its tables.
 */
package com.dorrolin.toh;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

public class TOHApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
	}
}
