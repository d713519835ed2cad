/*
 * A reply whose rows are this package's List rows.
 */
package com.dorrolin.jsonpojo.xiao;

import com.dorrolin.jsonpojo.ListReply;

public class Xiao extends ListReply<List> {
}
