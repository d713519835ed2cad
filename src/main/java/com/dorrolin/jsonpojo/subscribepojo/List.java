/*
 * A channel article row: Row's id, category and title, plus date, view text and image.
 */
package com.dorrolin.jsonpojo.subscribepojo;

import com.dorrolin.jsonpojo.Row;

public class List extends Row {

	private String date;
	private String view;
	private String image;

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
