/*
 * Wraps one writable handle to the door database, opened in the constructor. add inserts a row
 * from a column list, and the queryString overloads each read one value. cursor2VOList turns rows
 * into objects by matching column names to field names, and sql2VO and DoorList build on it.
 */
package com.torleren.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torleren.platform.door.bean.DoorBean;
import com.torleren.platform.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 门禁本地库的读写
 */
public class DBManager {
	private SQLiteDatabase db;

	public DBManager(Context context) {
		db = new DBHelper(context).getWritableDatabase();
	}

	/**
	 * 插入一行：columns 为逗号分隔的列名，values 与之一一对应
	 */
	public void add(String table, String columns, Object[] values) {
		// Names are trimmed and paired with values by position: columns "houseId, qrcode" with
		// values {12} store houseId "12" and qrcode NULL, and values past the last name are
		// dropped.
		String[] names = columns.split(",");
		ContentValues cv = new ContentValues();
		for (int i = 0; i < names.length; i++) {
			Object value = i < values.length ? values[i] : null;
			if (value == null) {
				cv.putNull(names[i].trim());
			} else {
				cv.put(names[i].trim(), String.valueOf(value));
			}
		}
		db.insert(table, null, cv);
	}

	public void deleteAll(String table) {
		db.delete(table, null, null);
	}

	public Cursor query(String sql) {
		return db.rawQuery(sql, null);
	}

	/**
	 * 第一行第一列，没有结果时为 ""
	 */
	public String queryString(String sql, String[] args) {
		Cursor cursor = db.rawQuery(sql, args);
		try {
			// Both no row and a NULL cell end up as "".
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getString(0);
			}
			return "";
		} finally {
			cursor.close();
		}
	}

	/**
	 * 第一行的 column 列，没有结果时为 ""，出错时为 null
	 */
	public String queryString(String sql, String[] args, String column) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToFirst()) {
				String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
				return value == null ? "" : value;
			}
			return "";
		} catch (Exception e) {
			Logger.e("queryString failed:" + e);
			// null here, unlike "" for no row, tells callers the query or the column failed;
			// getColumnIndexOrThrow makes an unknown column name one such failure.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 第一行转成对象，没有结果时为 null
	 */
	public <T> T sql2VO(String sql, String[] args, Class<T> clazz) {
		List<T> list = cursor2VOList(db.rawQuery(sql, args), clazz);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public List<DoorBean> DoorList(String sql) {
		return cursor2VOList(query(sql), DoorBean.class);
	}

	/**
	 * 每行转成一个 clazz 对象：同名列按字段类型读入，没有对应列的字段保留默认值。读完关闭游标。
	 */
	public static <T> List<T> cursor2VOList(Cursor cursor, Class<T> clazz) {
		if (cursor == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				// Needs a no-argument constructor; without one, the exception ends the loop.
				T vo = clazz.newInstance();
				for (Field field : clazz.getDeclaredFields()) {
					int mod = field.getModifiers();
					int index = cursor.getColumnIndex(field.getName());
					// Fields without a same-named column, and static or final fields, keep what
					// the constructor set.
					if (index < 0 || Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
						continue;
					}
					field.setAccessible(true);
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(vo, cursor.getString(index));
					} else if (type == int.class || type == Integer.class) {
						field.set(vo, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(vo, cursor.getLong(index));
					} else if (type == double.class || type == Double.class) {
						// Fields of other types, such as boolean, are left at their default
						// values.
						field.set(vo, cursor.getDouble(index));
					}
				}
				list.add(vo);
			}
		} catch (Exception e) {
			// A failure stops reading but still returns the rows converted so far, so a short list
			// can mean an error.
			Logger.e("cursor2VOList failed:" + e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
