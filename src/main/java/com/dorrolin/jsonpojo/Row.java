package com.dorrolin.jsonpojo;

/** A row that opens its article: the article's id and category, and its title. */
public class Row {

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
