/*
 * A reply whose rows are this package's war List rows.
 */
package com.dorrolin.jsonpojo.waritem;

import com.dorrolin.jsonpojo.ListReply;

public class Waritem extends ListReply<List> {
}
