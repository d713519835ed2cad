package com.dorrolin.jsonpojo.bannerlist;

public class List {

	private String id;
	private String catid;
	private String title;
	private String image;

	public String getId() {
		return id;
	}

	public String getCatid() {
		return catid;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

}
