/*
 * A named period with start and end times and its wars, whose rows are waritem.List, named in full
 * because this class is itself called List.
 */
package com.dorrolin.jsonpojo.chinawar;

public class List {

	private String name;
	private String startTime;
	private String endTime;
	private java.util.List<com.dorrolin.jsonpojo.waritem.List> warList;

	public String getName() {
		return name;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public java.util.List<com.dorrolin.jsonpojo.waritem.List> getWarList() {
		return warList;
	}

}
