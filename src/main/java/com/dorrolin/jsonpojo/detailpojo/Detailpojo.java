/*
 * An article's full reply: besides result and msg from Reply, it carries the title, category name,
 * date, counts, body, page address, description, thumbnail and related rows. Every count is a
 * string as sent, so callers have to parse it when they need a number.
 */
package com.dorrolin.jsonpojo.detailpojo;

import com.dorrolin.jsonpojo.Reply;

public class Detailpojo extends Reply {

	private String title;
	private String catname;
	private String date;
	private String view;
	private String likenum;
	private String opposenum;
	private String content;
	private String url;
	private String num;
	private String description;
	private String thumb;
	private java.util.List<Relation> relation;

	public String getTitle() {
		return title;
	}

	public String getCatname() {
		return catname;
	}

	public String getDate() {
		return date;
	}

	public String getView() {
		return view;
	}

	public String getLikenum() {
		return likenum;
	}

	public String getOpposenum() {
		return opposenum;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getNum() {
		return num;
	}

	public String getDescription() {
		return description;
	}

	public String getThumb() {
		return thumb;
	}

	public java.util.List<Relation> getRelation() {
		return relation;
	}

}
