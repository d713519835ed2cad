package com.dorrolin.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

import com.xinbo.utils.MD5Utils;
import com.xinbo.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import cy.sdk.CySDK;

public class OrgUtils {

	private static long lastClickTime;

	// signature of a request: MD5 of its parameters, sorted by name, as "k=v&k=v"
	public static String getMD5Code(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(e.getKey()).append('=').append(e.getValue());
		}
		return MD5Utils.generate(text.toString());
	}

	// true for a second tap within half a second: the caller drops it
	public static boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		if (now - lastClickTime < 500) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	// a list row's child view, looked up once and kept in the row's tag
	@SuppressWarnings("unchecked")
	public static <T extends View> T getAdapterView(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}

	public static void showDataError(Context ctx) {
		ToastUtils.showToast(ctx, "数据异常，请稍后重试");
	}

	// the article's comment thread
	public static void initCySDK(Activity activity, String url, String title) {
		CySDK.loadTopic(activity, url, title);
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	// a deep copy (a saved row's copy is saved as a new row)
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T cloneTo(T src) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(src);
			out.close();
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
