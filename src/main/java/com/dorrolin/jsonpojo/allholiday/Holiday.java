package com.dorrolin.jsonpojo.allholiday;

public class Holiday {

	private String id;
	private String catid;
	private String title;

	public String getId() {
		return id;
	}

	public String getCatid() {
		return catid;
	}

	public String getTitle() {
		return title;
	}

}
