package com.dorrolin.jsonpojo.emperor;

public class List {

	private String id;
	private String catid;
	private String title;
	private String image;
	private String start;
	private String end;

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

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

}
