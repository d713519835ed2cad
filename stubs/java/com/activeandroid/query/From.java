/*
 * Stand-in for ActiveAndroid's query (see com.activeandroid.ActiveAndroid): the rows of one table,
 * filtered by a where clause whose values are bound as parameters; read back or deleted.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

	private final Class<? extends Model> mType;
	private final boolean mDelete;
	private String mWhere;
	private String[] mArgs;

	From(Class<? extends Model> type, boolean delete) {
		mType = type;
		mDelete = delete;
	}

	public From where(String clause, Object... args) {
		mWhere = clause;
		mArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			mArgs[i] = String.valueOf(args[i]);
		}
		return this;
	}

	public <T extends Model> List<T> execute() {
		return query(null);
	}

	public <T extends Model> T executeSingle() {
		List<T> rows = query("1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T extends Model> List<T> query(String limit) {
		SQLiteDatabase db = ActiveAndroid.database(mType);
		String table = ActiveAndroid.tableName(mType);
		List<T> rows = new ArrayList<T>();
		if (mDelete) {
			db.delete(table, mWhere, mArgs);
			// A delete returns an empty list here, whereas ActiveAndroid's execute returns null.
			return rows;
		}
		Cursor cursor = db.query(table, null, mWhere, mArgs, null, null, null, limit);
		try {
			while (cursor.moveToNext()) {
				rows.add((T) Model.load(mType, cursor));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}
}
