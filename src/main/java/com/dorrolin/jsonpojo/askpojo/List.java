/*
 * A question title paired with the text of its reply.
 */
package com.dorrolin.jsonpojo.askpojo;

public class List {

	private String title;
	private String replyInfo;

	public String getTitle() {
		return title;
	}

	public String getReplyInfo() {
		return replyInfo;
	}

}
