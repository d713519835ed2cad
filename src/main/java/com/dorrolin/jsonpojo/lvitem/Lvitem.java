/*
 * A home list reply that carries an info string besides its rows.
 */
package com.dorrolin.jsonpojo.lvitem;

import com.dorrolin.jsonpojo.ListReply;

public class Lvitem extends ListReply<List> {

	private String info;

	public String getInfo() {
		return info;
	}

}
