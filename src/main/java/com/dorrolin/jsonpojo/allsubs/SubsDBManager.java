/*
 * Stores subscriptions as SubsDBpojo rows through ActiveAndroid and identifies each one by its
 * catid alone. Each toggleFavor overload first asks hasFavor. If a row exists, it deletes every
 * row with that catid, and otherwise it saves a new one, so a catid toggled twice ends with no
 * row. The overloads differ only in whether a toast is shown and for how long. Each toggle passes
 * the result of OrgUtils.cloneTo, not the caller's object, to the save or delete.
 */
package com.dorrolin.jsonpojo.allsubs;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.ToastUtils;

public class SubsDBManager {
	public static java.util.List<SubsDBpojo> queryFavor() {
		// 查询所有订阅
		return new Select().from(SubsDBpojo.class).execute();
	}

	/**
	 * executeSingle gives the first matching row or null, so true means at least one row has this
	 * catid; catname, image and subtitle are not compared.
	 */
	public static boolean hasFavor(SubsDBpojo subs) {
		// 查询是否已订阅
		SubsDBpojo stored = new Select().from(SubsDBpojo.class)
				.where("catid=?", subs.getCatid()).executeSingle();
		boolean result = false;
		if (stored != null) {
			result = true;
		}
		return result;
	}


    /**
     * Shows no toast, whatever the other arguments hold.
     */
    public static void toggleFavor(SubsDBpojo subs, Context ctx, boolean silent) {
        // 切换订阅状态，不提示
        SubsDBpojo copy =  OrgUtils.cloneTo(subs);

        if (hasFavor(copy)) {
            cancelFavor(copy);
        } else {
            addFavor(copy);
        }
    }

	public static void toggleFavor(SubsDBpojo subs, Context ctx) {
		// 切换订阅状态
        SubsDBpojo copy =  OrgUtils.cloneTo(subs);

	    if (hasFavor(copy)) {
			cancelFavor(copy);
	        ToastUtils.showToast(ctx, "取消订阅");
		} else {
			addFavor(copy);
	        ToastUtils.showToast(ctx, "订阅成功");

	    }
	}

    public static void toggleFavor(SubsDBpojo subs, Context ctx, int duration) {
        // 切换订阅状态
        SubsDBpojo copy =  OrgUtils.cloneTo(subs);

        if (hasFavor(copy)) {
            cancelFavor(copy);
            ToastUtils.showToast(ctx, "取消订阅",duration);
        } else {
            addFavor(copy);
            ToastUtils.showToast(ctx, "订阅成功",duration);

        }
    }

    private static void addFavor(SubsDBpojo subs) {
        subs.save();
    }

    /**
     * Deletes every row with this catid, so duplicates are removed too.
     */
    public static void cancelFavor(SubsDBpojo subs) {
        // 删除订阅
        new Delete().from(SubsDBpojo.class).where("catid=?", subs.getCatid())
                .execute();

    }

}
