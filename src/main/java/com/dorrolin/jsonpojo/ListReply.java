package com.dorrolin.jsonpojo;

import java.util.List;

/** A reply with a list of rows. */
public class ListReply<T> extends Reply {

	private List<T> list;

	public List<T> getList() {
		return list;
	}

}
