package com.dorrolin.jsonpojo.bannerlist;

import com.dorrolin.jsonpojo.Row;

/**
 * A banner row: Row's id, category and title, plus an image address.
 */
public class List extends Row {

	private String image;

	public String getImage() {
		return image;
	}

}
