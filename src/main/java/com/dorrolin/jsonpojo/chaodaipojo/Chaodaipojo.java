/*
 * A reply whose rows are this package's List of id–name pairs.
 */
package com.dorrolin.jsonpojo.chaodaipojo;

import com.dorrolin.jsonpojo.ListReply;

public class Chaodaipojo extends ListReply<List> {
}
