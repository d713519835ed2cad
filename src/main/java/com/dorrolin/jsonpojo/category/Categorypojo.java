/*
 * A reply whose rows are this package's category List entries.
 */
package com.dorrolin.jsonpojo.category;

import com.dorrolin.jsonpojo.ListReply;

public class Categorypojo extends ListReply<List> {
}
