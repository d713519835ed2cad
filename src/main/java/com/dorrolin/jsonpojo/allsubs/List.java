/*
 * A channel with a numeric id, a name, an image and its entries. The transient SubsDBpojo is
 * skipped by Java serialization and, by default, by Gson, so it is set only through setSubsDBpojo.
 */
package com.dorrolin.jsonpojo.allsubs;

public class List {

	private Integer catid;
	private String catname;
	private String image;
	private java.util.List<Datum> data;
	// kept by the channel list, not part of the JSON
	private transient SubsDBpojo subsDBpojo;

	public Integer getCatid() {
		return catid;
	}

	public String getCatname() {
		return catname;
	}

	public String getImage() {
		return image;
	}

	public java.util.List<Datum> getData() {
		return data;
	}

	public SubsDBpojo getSubsDBpojo() {
		return subsDBpojo;
	}

	public void setSubsDBpojo(SubsDBpojo subsDBpojo) {
		this.subsDBpojo = subsDBpojo;
	}

}
