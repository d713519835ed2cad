/*
 * A reply whose rows are this package's List rows.
 */
package com.dorrolin.jsonpojo.emperor;

import com.dorrolin.jsonpojo.ListReply;

public class Emperor extends ListReply<List> {
}
