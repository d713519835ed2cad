/*
 * Stand-in for ActiveAndroid's Model (see ActiveAndroid): a row of the subclass's @Table.
 * The row key is not serialized, so a deserialized copy is saved as a new row.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public abstract class Model {

	private Long mId;

	public Model() {
	}

	public final void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : ActiveAndroid.columns(getClass())) {
				Object value = field.get(this);
				if (value == null) {
					values.putNull(field.getName());
				} else if (ActiveAndroid.isInteger(field)) {
					// Only int and long values are stored as numbers, and all others as toString
					// text. ActiveAndroid instead also maps booleans, floats and dates to typed
					// columns.
					values.put(field.getName(), ((Number) value).longValue());
				} else {
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String table = ActiveAndroid.tableName(getClass());
		if (mId == null) {
			mId = ActiveAndroid.database(getClass()).insert(table, null, values);
		} else {
			ActiveAndroid.database(getClass()).update(table, values, "Id=?",
					new String[] { mId.toString() });
		}
	}

	public static <T extends Model> T load(Class<T> type, Cursor cursor) throws ReflectiveOperationException {
		T row = type.getDeclaredConstructor().newInstance();
		((Model) row).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
		for (Field field : ActiveAndroid.columns(type)) {
			int index = cursor.getColumnIndexOrThrow(field.getName());
			if (cursor.isNull(index)) {
				continue;
			}
			Class<?> t = field.getType();
			if (t == Integer.class || t == int.class) {
				field.set(row, cursor.getInt(index));
			} else if (t == Long.class || t == long.class) {
				field.set(row, cursor.getLong(index));
			} else {
				field.set(row, cursor.getString(index));
			}
		}
		return row;
	}
}
