package com.dorrolin.jsonpojo.emperor;

import com.dorrolin.jsonpojo.Row;

/**
 * A row with Row's id, category and title, plus an image and start and end strings.
 */
public class List extends Row {

	private String image;
	private String start;
	private String end;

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
