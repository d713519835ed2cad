/*
 * Converts a List item into a SearchDBpojo and stores its title in the catname column.
 */
package com.dorrolin.jsonpojo.lvitem;

import android.util.Log;

public class SearchPojoUtils {

    public static SearchDBpojo conver(List list) {
    	String catid = list.getCatid();
    	String title = list.getTitle();
        // a null message would throw before the fallback below
        Log.e(catid, String.valueOf(catid));
    	SearchDBpojo mSearchDBpojo = null;
    	// If either value is null, the result is a fixed id and name pair instead of a partial
    	// record.
    	if (catid == null || title == null) {
            mSearchDBpojo = new SearchDBpojo("6", "ORG.SAMPLE.TEST");
        }else {
            mSearchDBpojo = new SearchDBpojo(catid, title);
        }
    	return mSearchDBpojo;
    }

}
