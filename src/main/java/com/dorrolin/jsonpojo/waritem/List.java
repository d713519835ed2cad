/*
 * A war row: Row's id, category and title, plus a subtitle.
 */
package com.dorrolin.jsonpojo.waritem;

import com.dorrolin.jsonpojo.Row;

public class List extends Row {

	private String subtitle;

	public String getSubtitle() {
		return subtitle;
	}

}
