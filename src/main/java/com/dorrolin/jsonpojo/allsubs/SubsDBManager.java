package com.dorrolin.jsonpojo.allsubs;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.ToastUtils;

public class SubsDBManager {
	public static java.util.List<SubsDBpojo> queryFavor() {
		// 查询所有订阅
		java.util.List<SubsDBpojo> list = new Select().from(SubsDBpojo.class).execute();

		return list;
	}

	public static boolean hasFavor(SubsDBpojo anime) {
		// 查询是否已订阅
		SubsDBpojo mAnime = new Select().from(SubsDBpojo.class)
				.where("catid=?", anime.getCatid()).executeSingle();
		boolean result = false;
		if (mAnime != null) {
			result = true;
		}
		return result;
	}


    public static void toggleFavor(SubsDBpojo anime2, Context ctx, boolean silent) {
        // 切换订阅状态，不提示
        SubsDBpojo SubsDBpojo =  OrgUtils.cloneTo(anime2);

        if (hasFavor(SubsDBpojo)) {
            cancelFavor(SubsDBpojo);
        } else {
            addFavor(SubsDBpojo);
        }
    }

	public static void toggleFavor(SubsDBpojo anime2, Context ctx) {
		// 切换订阅状态
        SubsDBpojo SubsDBpojo =  OrgUtils.cloneTo(anime2);

	    if (hasFavor(SubsDBpojo)) {
			cancelFavor(SubsDBpojo);
	        ToastUtils.showToast(ctx, "取消订阅");
		} else {
			addFavor(SubsDBpojo);
	        ToastUtils.showToast(ctx, "订阅成功");

	    }
	}

    public static void toggleFavor(SubsDBpojo anime2, Context ctx, int duration) {
        // 切换订阅状态
        SubsDBpojo SubsDBpojo =  OrgUtils.cloneTo(anime2);

        if (hasFavor(SubsDBpojo)) {
            cancelFavor(SubsDBpojo);
            ToastUtils.showToast(ctx, "取消订阅",duration);
        } else {
            addFavor(SubsDBpojo);
            ToastUtils.showToast(ctx, "订阅成功",duration);

        }
    }

    private static void addFavor(SubsDBpojo anime) {
        anime.save();
    }

    public static void cancelFavor(SubsDBpojo anime) {
        // 删除订阅
        new Delete().from(SubsDBpojo.class).where("catid=?", anime.getCatid())
                .execute();

    }

}
