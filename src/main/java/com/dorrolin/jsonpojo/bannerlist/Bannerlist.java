/*
 * A reply whose rows are this package's banner List rows.
 */
package com.dorrolin.jsonpojo.bannerlist;

import com.dorrolin.jsonpojo.ListReply;

public class Bannerlist extends ListReply<List> {
}
