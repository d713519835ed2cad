/*
 * A category with an id, a name and an image; the empty constructor leaves all three null, and the
 * other one sets them.
 */
package com.dorrolin.jsonpojo.category;

public class List {

	private String catid;
	private String catname;
	private String image;

	public List() {
	}

	public List(String catid, String catname, String image) {
		this.catid = catid;
		this.catname = catname;
		this.image = image;
	}

	public String getCatid() {
		return catid;
	}

	public String getCatname() {
		return catname;
	}

	public String getImage() {
		return image;
	}

}
