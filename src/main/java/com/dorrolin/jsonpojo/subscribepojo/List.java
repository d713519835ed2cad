package com.dorrolin.jsonpojo.subscribepojo;

public class List {

	private String id;
	private String catid;
	private String title;
	private String date;
	private String view;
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

	public String getDate() {
		return date;
	}

	public String getView() {
		return view;
	}

	public String getImage() {
		return image;
	}

}
