/*
 * Stand-in for the ActiveAndroid ORM, which no registry serves: the few members the app calls,
 * over android.database.sqlite. Each @Table class gets its table (an "Id" row key and one column per
 * @Column field, named after the field) the first time it is used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

	private static SQLiteDatabase sDatabase;
	private static final Set<Class<?>> sCreated = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		if (sDatabase != null) {
			sDatabase.close();
		}
		sDatabase = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
		sCreated.clear();
	}

	public static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	public static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	public static synchronized SQLiteDatabase database(Class<?> type) {
		if (sCreated.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
					.append(tableName(type)).append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(type)) {
				sql.append(", \"").append(field.getName()).append("\" ")
						.append(isInteger(field) ? "INTEGER" : "TEXT");
			}
			sDatabase.execSQL(sql.append(')').toString());
		}
		return sDatabase;
	}

	static boolean isInteger(Field field) {
		Class<?> t = field.getType();
		return t == Integer.class || t == int.class || t == Long.class || t == long.class;
	}
}
