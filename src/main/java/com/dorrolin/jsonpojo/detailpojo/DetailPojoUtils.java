/*
 * Turns a Detailpojo into a DetailDBpojo ready to save, filling in defaults for a missing
 * description or thumbnail.
 */
package com.dorrolin.jsonpojo.detailpojo;

public class DetailPojoUtils {

    public static DetailDBpojo convert(Detailpojo list ,String id,String catid) {
    	String title = list.getTitle();
    	String excerpt = list.getDescription();
    	String views = list.getView();
    	String thumb = list.getThumb();
    	
    	
    	if (excerpt==null || excerpt.equals("")) {
    		excerpt  = "来自历史上的今天官网";
		}
    	if (thumb==null) {
    		thumb = "";
		}
    	
    	String datetime = list.getDate();
    	// This is plain string concatenation, so catid "3" and id "15" give "315".
    	String searchkey = catid+id;
    	
    	return new DetailDBpojo(list.getUrl(), title, excerpt, views, thumb, datetime, id, catid,searchkey);
    }

}
