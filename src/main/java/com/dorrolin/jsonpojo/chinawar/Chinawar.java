/*
 * A reply whose rows are this package's List, one row per named period.
 */
package com.dorrolin.jsonpojo.chinawar;

import com.dorrolin.jsonpojo.ListReply;

public class Chinawar extends ListReply<List> {
}
