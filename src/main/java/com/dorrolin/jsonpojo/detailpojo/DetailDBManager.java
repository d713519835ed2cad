/*
 * Keeps saved detail entries as DetailDBpojo rows through ActiveAndroid, keyed by searchkey, which
 * is the catid plus id string built in DetailPojoUtils.
 */
package com.dorrolin.jsonpojo.detailpojo;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class DetailDBManager {
	public static List<DetailDBpojo> queryFavor() {
		// 查询所有收藏
		return new Select().from(DetailDBpojo.class)
				.execute();
	}

	/**
	 * True when at least one stored row has the same searchkey; other fields are not compared.
	 */
	public static boolean hasFavor(DetailDBpojo favor) {
		// 查询是否已收藏
		DetailDBpojo stored = new Select().from(DetailDBpojo.class)
				.where("searchkey=?", favor.getSearchkey()).executeSingle();
		boolean result = false;
		if (stored != null) {
			result = true;
		}
		return result;
	}

	/**
	 * Does not look for an existing row itself; callers can ask hasFavor first.
	 */
	public static void addFavor(DetailDBpojo favor) {
		favor.save();
	}

	/**
	 * Removes every row with this searchkey.
	 */
	public static void cancelFavor(DetailDBpojo favor) {
		// 删除收藏
		new Delete().from(DetailDBpojo.class)
				.where("searchkey=?", favor.getSearchkey()).execute();

	}

}
