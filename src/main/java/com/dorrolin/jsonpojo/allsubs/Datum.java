/*
 * One titled entry inside a channel's data list.
 */
package com.dorrolin.jsonpojo.allsubs;

public class Datum {

	private String title;

	public String getTitle() {
		return title;
	}

}
