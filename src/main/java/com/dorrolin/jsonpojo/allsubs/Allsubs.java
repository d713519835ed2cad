/*
 * A reply whose rows are this package's List, one per channel.
 */
package com.dorrolin.jsonpojo.allsubs;

import com.dorrolin.jsonpojo.ListReply;

public class Allsubs extends ListReply<List> {
}
