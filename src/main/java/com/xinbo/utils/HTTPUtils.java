package com.xinbo.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class HTTPUtils {

	private static RequestQueue queue;
	private static Context queueContext;

	// a form POST of the params (UTF-8); the answer or the error goes to the listener on the main thread
	public static void post(Context ctx, String url, final Map<String, String> params,
			VolleyListener listener) {
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, listener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		request.setShouldCache(false);
		getQueue(ctx).add(request);
	}

	// one queue for the application
	private static synchronized RequestQueue getQueue(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (queueContext != app) {
			if (queue != null) {
				queue.stop();
			}
			queue = Volley.newRequestQueue(app);
			queueContext = app;
		}
		return queue;
	}
}
