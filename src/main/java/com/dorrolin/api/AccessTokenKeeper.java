/*
 * Stores the Weibo access token string in private shared preferences under a single key and
 * rebuilds an Oauth2AccessToken from it on read; the write uses commit, which is synchronous, so a
 * read right after it sees the new token.
 */
package com.dorrolin.api;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo access token between runs. */
public class AccessTokenKeeper {

	private static final String PREFERENCES = "weibo_token";

	// null when no token was kept
	public static Oauth2AccessToken readAccessToken(Context ctx) {
		String token = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString("access_token", null);
		return token == null ? null : new Oauth2AccessToken(token);
	}

	public static void writeAccessToken(Context ctx, Oauth2AccessToken token) {
		ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("access_token", token.getToken()).commit();
	}
}
