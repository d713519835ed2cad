/*
 * A version reply: an integer version code that Gson reads as a number, a display name and a
 * download address.
 */
package com.dorrolin.jsonpojo.hometab;

import com.dorrolin.jsonpojo.Reply;

public class Updatepojo extends Reply {

	private int versionCode;
	private String versionName;
	private String download;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownload() {
		return download;
	}

}
