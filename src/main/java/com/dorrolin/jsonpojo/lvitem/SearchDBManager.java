package com.dorrolin.jsonpojo.lvitem;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;

public class SearchDBManager {
	public static java.util.List<SearchDBpojo> queryFavor() {
		// 查询所有搜索记录，最新的在前
		java.util.List<SearchDBpojo> list = new Select().from(SearchDBpojo.class)
				.execute();
		java.util.List<SearchDBpojo> list2 = new ArrayList<SearchDBpojo>();
		

		for (int i = 0; i < list.size(); i++) {
			list2.add(0, list.get(i));
			 
		}

		return list2;
	}

	public static boolean hasFavor(SearchDBpojo anime) {
		// 查询是否已有该搜索记录
		SearchDBpojo mAnime = new Select().from(SearchDBpojo.class)
				.where("catname=?", anime.getCatname()).executeSingle();
		boolean result = false;
		if (mAnime != null) {
			result = true;
		}
		return result;
	}

	public static void add(SearchDBpojo anime) {
		anime.save();
	}

	public static void cancelAll() {
		// 删除全部搜索记录
		new Delete().from(SearchDBpojo.class)

		.execute();

	}
	
	public static void cancelSingle(SearchDBpojo anime) {
		// 删除单条搜索记录
		new Delete().from(SearchDBpojo.class)
		.where("catname=?", anime.getCatname()).execute();

	}

}
