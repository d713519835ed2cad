package com.dorrolin.jsonpojo.detailpojo;

public class Relation {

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
