/*
 * A reply whose rows are this package's List of titled questions.
 */
package com.dorrolin.jsonpojo.askpojo;

import com.dorrolin.jsonpojo.ListReply;

public class Askpojo extends ListReply<List> {
}
