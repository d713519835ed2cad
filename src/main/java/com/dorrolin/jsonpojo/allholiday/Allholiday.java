/*
 * A JSON reply whose rows are this package's List, not java.util.List.
 */
package com.dorrolin.jsonpojo.allholiday;

import com.dorrolin.jsonpojo.ListReply;

public class Allholiday extends ListReply<List> {
}
