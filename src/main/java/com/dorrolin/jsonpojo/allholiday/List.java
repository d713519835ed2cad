/*
 * One named month with its holidays; java.util.List is written out because this class's own name
 * shadows it.
 */
package com.dorrolin.jsonpojo.allholiday;

public class List {

	private String name;
	private String month;
	private java.util.List<Holiday> holiday;

	public String getName() {
		return name;
	}

	public String getMonth() {
		return month;
	}

	public java.util.List<Holiday> getHoliday() {
		return holiday;
	}

}
