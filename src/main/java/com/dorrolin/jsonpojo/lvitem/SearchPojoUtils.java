package com.dorrolin.jsonpojo.lvitem;

import android.util.Log;

public class SearchPojoUtils {

    public static SearchDBpojo conver(List list) {
    	String catid = list.getCatid();
    	String title = list.getTitle();
        Log.e(catid, list.getCatid());
    	SearchDBpojo mSearchDBpojo = null;
    	if (catid == null || title == null) {
            mSearchDBpojo = new SearchDBpojo("6", "ORG.SAMPLE.TEST");
        }else {
            mSearchDBpojo = new SearchDBpojo(catid, title);
        }
    	return mSearchDBpojo;
    }

}
