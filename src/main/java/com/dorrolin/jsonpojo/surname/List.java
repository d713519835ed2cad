/*
 * A row with an id, a category, a subtitle and a single letter kept as a string.
 */
package com.dorrolin.jsonpojo.surname;

public class List {

	private String id;
	private String catid;
	private String subtitle;
	private String letter;

	public String getId() {
		return id;
	}

	public String getCatid() {
		return catid;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getLetter() {
		return letter;
	}

}
