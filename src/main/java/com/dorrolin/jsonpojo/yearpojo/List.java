/*
 * A row holding only a year, kept as a string.
 */
package com.dorrolin.jsonpojo.yearpojo;

public class List {

	private String year;

	public String getYear() {
		return year;
	}

}
