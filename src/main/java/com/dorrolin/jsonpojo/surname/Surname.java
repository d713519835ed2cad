/*
 * A reply whose rows are this package's List rows.
 */
package com.dorrolin.jsonpojo.surname;

import com.dorrolin.jsonpojo.ListReply;

public class Surname extends ListReply<List> {
}
