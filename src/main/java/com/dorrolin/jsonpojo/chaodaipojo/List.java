/*
 * One entry holding a string id and a name.
 */
package com.dorrolin.jsonpojo.chaodaipojo;

public class List {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
