package com.dorrolin.jsonpojo.lvitem;

public class List {

	private String id;
	private String catid;
	private String title;
	private String catname;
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

	public String getCatname() {
		return catname;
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
