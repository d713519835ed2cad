package com.dorrolin.jsonpojo.subscribepojo;

public class Subscribepojo {

	private String result;
	private String msg;
	private String catname;
	private String author;
	private String subscription;
	private String caticon;
	private java.util.List<List> list;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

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

	public java.util.List<List> getList() {
		return list;
	}

}
