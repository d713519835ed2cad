/*
 * Keeps search history as SearchDBpojo rows and treats catname as the key for lookup and single
 * deletion. queryFavor returns the rows in reverse, so the most recently added entry comes first.
 */
package com.dorrolin.jsonpojo.lvitem;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;

public class SearchDBManager {
	public static java.util.List<SearchDBpojo> queryFavor() {
		// 查询所有搜索记录，最新的在前
		java.util.List<SearchDBpojo> list = new Select().from(SearchDBpojo.class)
				.execute();
		java.util.List<SearchDBpojo> newestFirst = new ArrayList<SearchDBpojo>();
		

		// Inserting each row at index 0 reverses the order: rows read as A, B, C become C, B, A.
		for (int i = 0; i < list.size(); i++) {
			newestFirst.add(0, list.get(i));
			 
		}

		return newestFirst;
	}

	public static boolean hasFavor(SearchDBpojo search) {
		// 查询是否已有该搜索记录
		SearchDBpojo stored = new Select().from(SearchDBpojo.class)
				.where("catname=?", search.getCatname()).executeSingle();
		boolean result = false;
		if (stored != null) {
			result = true;
		}
		return result;
	}

	/**
	 * Does no duplicate check; hasFavor can be asked first.
	 */
	public static void add(SearchDBpojo search) {
		search.save();
	}

	public static void cancelAll() {
		// 删除全部搜索记录
		new Delete().from(SearchDBpojo.class)

		.execute();

	}
	
	/**
	 * Deletes every row with this catname, duplicates included.
	 */
	public static void cancelSingle(SearchDBpojo search) {
		// 删除单条搜索记录
		new Delete().from(SearchDBpojo.class)
		.where("catname=?", search.getCatname()).execute();

	}

}
