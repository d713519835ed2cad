/*
 * A reply whose rows are this package's year List rows.
 */
package com.dorrolin.jsonpojo.yearpojo;

import com.dorrolin.jsonpojo.ListReply;

public class Yearpojo extends ListReply<List> {
}
