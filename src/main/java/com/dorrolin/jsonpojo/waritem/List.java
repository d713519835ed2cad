package com.dorrolin.jsonpojo.waritem;

public class List {

	private String id;
	private String catid;
	private String title;
	private String subtitle;

	public String getId() {
		return id;
	}

	public String getCatid() {
		return catid;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

}
