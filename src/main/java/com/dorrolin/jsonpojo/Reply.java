package com.dorrolin.jsonpojo;

/** A reply of the server: result "1" is a refusal, with msg to show. */
public class Reply {

	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

}
