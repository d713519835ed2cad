package com.dorrolin.jsonpojo.detailpojo;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class DetailDBManager {
	public static List<DetailDBpojo> queryFavor() {
		// 查询所有收藏
		List<DetailDBpojo> list = new Select().from(DetailDBpojo.class)
				.execute();

		return list;
	}

	public static boolean hasFavor(DetailDBpojo anime) {
		// 查询是否已收藏
		DetailDBpojo mAnime = new Select().from(DetailDBpojo.class)
				.where("searchkey=?", anime.getSearchkey()).executeSingle();
		boolean result = false;
		if (mAnime != null) {
			result = true;
		}
		return result;
	}

	public static void addFavor(DetailDBpojo anime) {
		anime.save();
	}

	public static void cancelFavor(DetailDBpojo anime) {
		// 删除收藏
		new Delete().from(DetailDBpojo.class)
				.where("searchkey=?", anime.getSearchkey()).execute();

	}

}
