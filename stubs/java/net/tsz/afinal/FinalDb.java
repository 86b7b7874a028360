// Stand-in for the afinal library's FinalDb: a small reflection store over SQLite, one table per entity class (see TableInfo).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.db.table.TableInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase db;

	private FinalDb(Context context, String dbName, int dbVersion, final DbUpdateListener listener) {
		db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				} else {
					dropAllTables(db);
				}
			}
		}.getWritableDatabase();
	}

	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion, DbUpdateListener listener) {
		return new FinalDb(context, dbName, dbVersion, listener);
	}

	private TableInfo table(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		if (!table.isCheckDatabese()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
			for (Field f : table.getColumns()) {
				sql.append(f.getName()).append(' ').append(TableInfo.sqlType(f.getType()));
				if (f == table.getKey()) {
					sql.append(table.isAutoKey() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				sql.append(", ");
			}
			sql.setLength(sql.length() - 2);
			db.execSQL(sql.append(')').toString());
			table.setCheckDatabese(true);
		}
		return table;
	}

	private ContentValues values(TableInfo table, Object entity, boolean withKey) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : table.getColumns()) {
				Object v = f.get(entity);
				if (f == table.getKey() && (!withKey || (table.isAutoKey() && (v == null || ((Number) v).longValue() == 0)))) {
					continue;
				}
				if (v == null) {
					cv.putNull(f.getName());
				} else if (v instanceof Boolean) {
					cv.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof Float || v instanceof Double) {
					cv.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					cv.put(f.getName(), ((Number) v).longValue());
				} else {
					cv.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}

	public void save(Object entity) {
		TableInfo table = table(entity.getClass());
		db.insertOrThrow(table.getTableName(), null, values(table, entity, true));
	}

	/** Saves entity and sets its id field to the row id SQLite gave it. */
	public boolean saveBindId(Object entity) {
		TableInfo table = table(entity.getClass());
		long id = db.insert(table.getTableName(), null, values(table, entity, true));
		if (id == -1) {
			return false;
		}
		if (table.isAutoKey()) {
			try {
				Field key = table.getKey();
				Class<?> type = key.getType();
				key.set(entity, type == long.class || type == Long.class ? (Object) id
						: type == short.class || type == Short.class ? (Object) (short) id : (Object) (int) id);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}

	public void update(Object entity) {
		TableInfo table = table(entity.getClass());
		try {
			db.update(table.getTableName(), values(table, entity, false), table.getKey().getName() + "=?",
					new String[] { String.valueOf(table.getKey().get(entity)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void update(Object entity, String strWhere) {
		TableInfo table = table(entity.getClass());
		db.update(table.getTableName(), values(table, entity, false), strWhere, null);
	}

	public void delete(Object entity) {
		try {
			deleteById(entity.getClass(), TableInfo.get(entity.getClass()).getKey().get(entity));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo table = table(clazz);
		db.delete(table.getTableName(), table.getKey().getName() + "=?", new String[] { String.valueOf(id) });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete(table(clazz).getTableName(), strWhere, null);
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public void dropTable(Class<?> clazz) {
		TableInfo table = TableInfo.get(clazz);
		db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
		table.setCheckDatabese(false);
	}

	/** Drops every table of the database. */
	public void dropDb() {
		dropAllTables(db);
	}

	private static void dropAllTables(SQLiteDatabase db) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		for (String name : names) {
			db.execSQL("DROP TABLE IF EXISTS " + name);
		}
		TableInfo.uncheckAll();
	}

	public <T> T findById(Object id, Class<T> clazz) {
		List<T> list = query(clazz, table(clazz).getKey().getName() + "=?", new String[] { String.valueOf(id) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Entities here have no relation fields, so this is findById. */
	public <T> T findWithManyToOneById(Object id, Class<T> clazz) {
		return findById(id, clazz);
	}

	/** Entities here have no relation fields, so this is findById. */
	public <T> T findWithOneToManyById(Object id, Class<T> clazz) {
		return findById(id, clazz);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return query(clazz, null, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		return query(clazz, strWhere, null, orderBy);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
		TableInfo table = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table.getTableName(), null, where, args, null, null, orderBy);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (c.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : table.getColumns()) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> type = f.getType();
					if (type == String.class) {
						f.set(entity, c.getString(i));
					} else if (type == int.class || type == Integer.class) {
						f.set(entity, c.getInt(i));
					} else if (type == long.class || type == Long.class) {
						f.set(entity, c.getLong(i));
					} else if (type == short.class || type == Short.class) {
						f.set(entity, c.getShort(i));
					} else if (type == boolean.class || type == Boolean.class) {
						f.set(entity, c.getInt(i) != 0);
					} else if (type == float.class || type == Float.class) {
						f.set(entity, c.getFloat(i));
					} else {
						f.set(entity, c.getDouble(i));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public DbModel findDbModelBySQL(String strSQL) {
		List<DbModel> list = findDbModelListBySQL(strSQL);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DbModel> findDbModelListBySQL(String strSQL) {
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor c = db.rawQuery(strSQL, null);
		try {
			while (c.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < c.getColumnCount(); i++) {
					int type = c.getType(i);
					model.set(c.getColumnName(i), type == Cursor.FIELD_TYPE_NULL ? null
							: type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
							: type == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i)
							: type == Cursor.FIELD_TYPE_BLOB ? (Object) c.getBlob(i) : c.getString(i));
				}
				list.add(model);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
