/*
 * Builds unsaved SubsDBpojo objects from two source shapes: a category with its item list, or a
 * Subscribepojo with a separate string id.
 */
package com.dorrolin.jsonpojo.allsubs;

import com.dorrolin.jsonpojo.subscribepojo.Subscribepojo;

public class SubsPojoUtils {

    public static SubsDBpojo convertToSusb(List list , java.util.List<Datum> list2) {
        Integer catid = list.getCatid();
    	String catname = list.getCatname();
    	String image = list.getImage();
    	String subtitle;
    	// The subtitle is the first item's title, or fixed fallback text when the item list is
    	// empty.
    	if (list2.size()!=0) {
    		subtitle = list2.get(0).getTitle();
		}else {
			subtitle="此处没有推荐";
		}
    	return new SubsDBpojo(catid, catname, image, subtitle);
    }
    public static SubsDBpojo convertToSusb(Subscribepojo list ,String id) {
        // Integer.valueOf throws NumberFormatException when id is not a decimal integer.
        Integer catid = Integer.valueOf(id);
    	String catname = list.getCatname();
    	String image = list.getCaticon();
    	String subtitle ="";
    	return new SubsDBpojo(catid, catname, image, subtitle);
    }
}
