// Stand-in for the afinal library's db.table.TableInfo: an entity class's table (class name with '_' for '.'), its key ("id" or "_id") and simple-typed columns.
package net.tsz.afinal.db.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TableInfo {
	private static final HashMap<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final String tableName;
	private final List<Field> columns = new ArrayList<Field>();
	private Field key;
	private boolean checkDatabese;

	private TableInfo(Class<?> clazz) {
		tableName = clazz.getName().replace('.', '_').replace('$', '_');
		for (Field f : clazz.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null) {
				continue;
			}
			f.setAccessible(true);
			columns.add(f);
			if (key == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
				key = f;
			}
		}
		if (key == null) {
			throw new IllegalArgumentException(clazz + " has no id field");
		}
	}

	public static synchronized TableInfo get(Class<?> clazz) {
		TableInfo table = TABLES.get(clazz);
		if (table == null) {
			table = new TableInfo(clazz);
			TABLES.put(clazz, table);
		}
		return table;
	}

	/** Forgets which tables were found in the database (after tables were dropped). */
	public static synchronized void uncheckAll() {
		for (TableInfo table : TABLES.values()) {
			table.checkDatabese = false;
		}
	}

	/** SQLite column type for a field type, or null when the type is not stored. */
	public static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	public String getTableName() {
		return tableName;
	}

	public List<Field> getColumns() {
		return columns;
	}

	public Field getKey() {
		return key;
	}

	/** True when the key is an integer that SQLite assigns. */
	public boolean isAutoKey() {
		return "INTEGER".equals(sqlType(key.getType())) && key.getType() != boolean.class && key.getType() != Boolean.class;
	}

	public boolean isCheckDatabese() {
		return checkDatabese;
	}

	public void setCheckDatabese(boolean checkDatabese) {
		this.checkDatabese = checkDatabese;
	}
}
