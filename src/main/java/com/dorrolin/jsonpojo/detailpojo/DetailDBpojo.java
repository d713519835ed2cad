/*
 * An article kept in the local ActiveAndroid table detaildbpojo: each @Column field maps to a
 * column, and @Expose marks it for Gson whenever only exposed fields are included. key holds the
 * article id because Model already uses getId for the row id, and searchkey pairs category with
 * id. Serializable lets OrgUtils.cloneTo deep-copy a row by writing it to bytes and reading it
 * back.
 */
package com.dorrolin.jsonpojo.detailpojo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Table(name = "detaildbpojo")
public class DetailDBpojo extends Model implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the byte form written by cloneTo readable across builds of
	 * this class.
	 */
	private static final long serialVersionUID = 3920476137012155863L;

	@Column
	@Expose
	private String url;
	@Column
	@Expose
	private String title;
	@Column
	@Expose
	private String description;
	@Column
	@Expose
	private String view;
	@Column
	@Expose
	private String thumb;
	@Column
	@Expose
	private String date;
	// the article id (Model.getId() is the row id)
	@Column
	@Expose
	private String key;
	@Column
	@Expose
	private String catid;
	// catid + id
	@Column
	@Expose
	private String searchkey;

	public DetailDBpojo() {
		super();
	}

	/**
	 * Every field is stored exactly as given; nothing here builds searchkey from key and catid, so
	 * the caller has to.
	 */
	public DetailDBpojo(String url, String title, String description,
			String view, String thumb, String date, String key, String catid,
			String searchkey) {
		super();
		this.url = url;
		this.title = title;
		this.description = description;
		this.view = view;
		this.thumb = thumb;
		this.date = date;
		this.key = key;
		this.catid = catid;
		this.searchkey = searchkey;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getView() {
		return view;
	}

	public String getThumb() {
		return thumb;
	}

	public String getDate() {
		return date;
	}

	public String getKey() {
		return key;
	}

	public String getCatid() {
		return catid;
	}

	public String getSearchkey() {
		return searchkey;
	}

}
