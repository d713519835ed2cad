/*
 * Parses JSON into a given class through one shared Gson instance.
 */
package com.xinbo.utils;

import com.google.gson.Gson;

public class GsonUtils {

	private static final Gson GSON = new Gson();

	public static <T> T parseJSON(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}
}
