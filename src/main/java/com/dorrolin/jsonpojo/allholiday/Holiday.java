/*
 * A holiday row carrying only Row's id, category and title.
 */
package com.dorrolin.jsonpojo.allholiday;

import com.dorrolin.jsonpojo.Row;

public class Holiday extends Row {
}
