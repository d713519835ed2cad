/*
 * ActiveAndroid model for the subscription table "subsdbpojo", with four persisted columns that
 * Gson also serializes through @Expose. equals and hashCode are built from those four fields
 * rather than the row id, so two instances with the same content compare equal whether or not they
 * are saved. SubsPojoUtils builds these objects, and SubsDBManager stores, finds and deletes them
 * by catid.
 */
package com.dorrolin.jsonpojo.allsubs;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Table(name = "subsdbpojo")
public class SubsDBpojo extends Model implements Serializable{
	private static final long serialVersionUID = 7502273182682400227L;

	/**
	 * Key column: SubsDBManager matches and deletes rows by this value only.
	 */
	@Column
    @Expose
    private Integer catid;
	@Column
    @Expose
	private String catname;
	@Column
    @Expose
	private String image;
	@Column
    @Expose
	private String subtitle;

	/**
	 * Folds the four fields with multiplier 31, and a null field adds 0; with all fields null the
	 * result is 31 to the fourth power, 923521.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((catid == null) ? 0 : catid.hashCode());
		result = prime * result + ((catname == null) ? 0 : catname.hashCode());
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result
				+ ((subtitle == null) ? 0 : subtitle.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a SubsDBpojo even
		// when the fields match.
		if (getClass() != obj.getClass())
			return false;
		SubsDBpojo other = (SubsDBpojo) obj;
		// Each field pair counts as equal when both are null or equals holds; the first pair that
		// differs returns false.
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
		if (image == null) {
			if (other.image != null)
				return false;
		} else if (!image.equals(other.image))
			return false;
		if (subtitle == null) {
			if (other.subtitle != null)
				return false;
		} else if (!subtitle.equals(other.subtitle))
			return false;
		return true;
	}

	/**
	 * ActiveAndroid builds instances through this no-argument constructor when it loads rows.
	 */
	public SubsDBpojo() {
		super();
	}

	public SubsDBpojo(Integer catid, String catname, String image,
			String subtitle) {
		super();
		
		this.catid = catid;
		this.catname = catname;
		this.image = image;
		this.subtitle = subtitle;
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * @param subtitle
	 *            the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * @return the catid
	 */
	public Integer getCatid() {
		return catid;
	}

	/**
	 * @param catid
	 *            the catid to set
	 */
	public void setCatid(Integer catid) {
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

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}


}
