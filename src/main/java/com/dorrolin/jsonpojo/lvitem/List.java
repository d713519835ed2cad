/*
 * A home list row: Row's id, category and title, plus the category name, date, view text and image
 * address.
 */
package com.dorrolin.jsonpojo.lvitem;

import com.dorrolin.jsonpojo.Row;

public class List extends Row {

	private String catname;
	private String date;
	private String view;
	private String image;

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
