/*
 * ActiveAndroid model for the search history table "searchdbpojo", holding a category id and a
 * name as two string columns, both also exposed to Gson. equals and hashCode use these two fields,
 * not the row id.
 */
package com.dorrolin.jsonpojo.lvitem;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Table(name = "searchdbpojo")
public class SearchDBpojo extends Model implements Serializable{

	private static final long serialVersionUID = 7083405195680559625L;
	@Column
    @Expose
	private String catid;
	/**
	 * Holds the title passed in by SearchPojoUtils and is the key SearchDBManager matches on.
	 */
	@Column
    @Expose
	private String catname;

	
	
	public SearchDBpojo() {
		super();
	}

	public SearchDBpojo(String catid, String catname) {
		super();
		this.catid = catid;
		this.catname = catname;
	}


	/**
	 * @return the catid
	 */
	public String getCatid() {
		return catid;
	}

	/**
	 * @param catid
	 *            the catid to set
	 */
	public void setCatid(String catid) {
		this.catid = catid;
	}

	/**
	 * @return the catname
	 */
	public String getCatname() {
		return catname;
	}

	/**
	 * @param catname
	 *            the catname to set
	 */
	public void setCatname(String catname) {
		this.catname = catname;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With both fields null the result is 31 * 31 = 961; each non-null field adds its own hash
		// at its step.
		result = prime * result + ((catid == null) ? 0 : catid.hashCode());
		result = prime * result + ((catname == null) ? 0 : catname.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so subclasses never compare equal.
		if (getClass() != obj.getClass())
			return false;
		SearchDBpojo other = (SearchDBpojo) obj;
		if (catid == null) {
			if (other.catid != null)
				return false;
		} else if (!catid.equals(other.catid))
			return false;
		if (catname == null) {
			if (other.catname != null)
				return false;
		} else if (!catname.equals(other.catname))
			return false;
		return true;
	}


}
