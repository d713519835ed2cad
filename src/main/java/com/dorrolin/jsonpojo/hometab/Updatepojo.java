package com.dorrolin.jsonpojo.hometab;

public class Updatepojo {

	private String result;
	private String msg;
	private int versionCode;
	private String versionName;
	private String download;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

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
