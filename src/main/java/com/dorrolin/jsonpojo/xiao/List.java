/*
 * A row with Row's id, category and title, plus a subtitle and a thumbnail address.
 */
package com.dorrolin.jsonpojo.xiao;

import com.dorrolin.jsonpojo.Row;

public class List extends Row {

	private String subtitle;
	private String thumb;

	public String getSubtitle() {
		return subtitle;
	}

	public String getThumb() {
		return thumb;
	}

}
