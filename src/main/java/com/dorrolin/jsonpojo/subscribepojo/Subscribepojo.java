/*
 * A channel page reply holding its rows plus the channel's name, author, subscription text and
 * icon, all as strings.
 */
package com.dorrolin.jsonpojo.subscribepojo;

import com.dorrolin.jsonpojo.ListReply;

public class Subscribepojo extends ListReply<List> {

	private String catname;
	private String author;
	private String subscription;
	private String caticon;

	public String getCatname() {
		return catname;
	}

	public String getAuthor() {
		return author;
	}

	public String getSubscription() {
		return subscription;
	}

	public String getCaticon() {
		return caticon;
	}

}
