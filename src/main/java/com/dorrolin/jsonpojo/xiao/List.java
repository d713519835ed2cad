package com.dorrolin.jsonpojo.xiao;

public class List {

	private String id;
	private String catid;
	private String title;
	private String subtitle;
	private String thumb;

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

	public String getThumb() {
		return thumb;
	}

}
