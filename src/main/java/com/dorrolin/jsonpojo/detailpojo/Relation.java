package com.dorrolin.jsonpojo.detailpojo;

import com.dorrolin.jsonpojo.Row;

/**
 * A related article row carrying only Row's id, category and title.
 */
public class Relation extends Row {
}
