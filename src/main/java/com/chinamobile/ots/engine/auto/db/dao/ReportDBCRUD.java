package com.chinamobile.ots.engine.auto.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.ots.engine.auto.db.util.ReportDBSqlFactory;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测试历史数据库(reportDBPath处的SQLite文件)的增删改查。打开时按ReportDBSqlFactory建表。
 * 数据对象与表的对应：类名为Xxx的对象存入表t_xxx(小写)，与表中列同名的非静态字段为列值
 */
public class ReportDBCRUD {

	private String reportDBPath = null;
	private SQLiteDatabase db = null;

	public ReportDBCRUD(Context context, String reportDBPath) {
		this.reportDBPath = reportDBPath;
		// Creating missing parent directories first lets openOrCreateDatabase make the file in a
		// directory that does not exist yet.
		File parent = new File(reportDBPath).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		db = SQLiteDatabase.openOrCreateDatabase(reportDBPath, null);
		// These commands run on every construction, including when the file already holds the
		// tables.
		for (String command : ReportDBSqlFactory.getTableCommands()) {
			db.execSQL(command);
		}
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	public boolean deleteDBFile() {
		// Closing first releases the open handle before deleteDatabase removes the file along with
		// its journal files.
		close();
		return SQLiteDatabase.deleteDatabase(new File(reportDBPath));
	}

	/**
	 * 插入成功返回model，失败返回null。ignoreNullField为true时值为null的字段不写入
	 */
	public Object insert(Object model, boolean ignoreNullField) {
		// insert returns -1 on failure, for example a constraint violation, and that becomes null
		// here; withKey is true, so a key field's value is written as well.
		long row = db.insert(tableOf(model), null, toValues(model, ignoreNullField, true));
		return row == -1 ? null : model;
	}

	/**
	 * 按主键删除，返回删除的行数
	 */
	public Object delete(Object model) {
		String table = tableOf(model);
		String key = primaryKey(table);
		// The key value is bound as text through String.valueOf; the int count from delete comes
		// back boxed as an Object.
		return db.delete(table, key + "=?", new String[] { String.valueOf(fieldValue(model, key)) });
	}

	/**
	 * 按model的主键查询，无此行时返回null
	 */
	public Object queryByPrimaryKey(Object model) {
		String key = primaryKey(tableOf(model));
		List<Object> result = query(model, null, key + "=?",
				new String[] { String.valueOf(fieldValue(model, key)) }, null, null, null, null);
		return result.isEmpty() ? null : result.get(0);
	}

	/**
	 * 全部行，sortKey为排序子句(如"time desc")，为null时按插入顺序
	 */
	public List<Object> queryAll(Object model, String sortKey) {
		return query(model, null, null, null, null, null, sortKey, null);
	}

	/**
	 * 按主键更新，返回更新的行数
	 */
	public int updateByPrimaryKey(Object model, boolean ignoreNullField) {
		String table = tableOf(model);
		String key = primaryKey(table);
		return db.update(table, toValues(model, ignoreNullField, false), key + "=?",
				new String[] { String.valueOf(fieldValue(model, key)) });
	}

	/**
	 * 按插入顺序的第position行(从0开始)，没有时返回null
	 */
	public Object queryByPosition(Object model, int position) {
		// Uses the "offset,count" form of LIMIT: position 3 gives "3,1", which skips three rows
		// and returns one; a position past the end gives an empty list and so null.
		List<Object> result = query(model, null, null, null, null, null, null, position + ",1");
		return result.isEmpty() ? null : result.get(0);
	}

	public List<Object> queryByCondition(Object model, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return query(model, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	private List<Object> query(Object model, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<Object> result = new ArrayList<Object>();
		Cursor cursor = db.query(tableOf(model), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			// The field map is built once per query, not once per row.
			Map<String, Field> fields = fieldsOf(model.getClass());
			while (cursor.moveToNext()) {
				Object row = newInstance(model.getClass());
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Columns without a matching field are skipped, and so are SQL NULLs, so those
					// fields keep the value the constructor gave them.
					Field field = fields.get(cursor.getColumnName(i));
					if (field != null && !cursor.isNull(i)) {
						setField(row, field, cursor, i);
					}
				}
				result.add(row);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	private static String tableOf(Object model) {
		// E.g. a ReportItem object maps to table t_reportitem; classes with the same simple name
		// in different packages share one table.
		return "t_" + model.getClass().getSimpleName().toLowerCase();
	}

	/**
	 * 表的主键列，表中未声明主键时为rowid
	 */
	private String primaryKey(String table) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				if (cursor.getInt(cursor.getColumnIndex("pk")) > 0) {
					return cursor.getString(cursor.getColumnIndex("name"));
				}
			}
		} finally {
			cursor.close();
		}
		// rowid is SQLite's implicit row id, so key-based calls then read a field named rowid.
		return "rowid";
	}

	private List<String> columnsOf(String table) {
		List<String> columns = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(cursor.getColumnIndex("name")));
			}
		} finally {
			cursor.close();
		}
		return columns;
	}

	private ContentValues toValues(Object model, boolean ignoreNullField, boolean withKey) {
		String table = tableOf(model);
		String key = primaryKey(table);
		ContentValues values = new ContentValues();
		Map<String, Field> fields = fieldsOf(model.getClass());
		// The loop runs over the table's columns, not the fields, so fields with no column are
		// ignored and columns with no field are left out of the values.
		for (String column : columnsOf(table)) {
			Field field = fields.get(column);
			// Updates pass withKey false, so the key column is skipped and the row's key is never
			// rewritten.
			if (field == null || (!withKey && column.equals(key))) {
				continue;
			}
			Object value = fieldValue(model, column);
			// When ignoreNullField is true, a null field leaves the column untouched on update, or
			// at its default on insert; when false, SQL NULL is written.
			if (value == null) {
				if (!ignoreNullField) {
					values.putNull(column);
				}
			} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
				values.put(column, ((Number) value).intValue());
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(column, ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				values.put(column, (Boolean) value);
			} else if (value instanceof byte[]) {
				values.put(column, (byte[]) value);
			} else {
				values.put(column, value.toString());
			}
		}
		return values;
	}

	private static void setField(Object row, Field field, Cursor cursor, int index) {
		Class<?> type = field.getType();
		try {
			// Field types outside these branches, such as short, are not filled from the cursor.
			if (type == int.class || type == Integer.class) {
				field.set(row, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(row, cursor.getLong(index));
			} else if (type == double.class || type == Double.class) {
				field.set(row, cursor.getDouble(index));
			} else if (type == float.class || type == Float.class) {
				field.set(row, cursor.getFloat(index));
			} else if (type == boolean.class || type == Boolean.class) {
				// A boolean field reads any non-zero integer as true.
				field.set(row, cursor.getInt(index) != 0);
			} else if (type == byte[].class) {
				field.set(row, cursor.getBlob(index));
			} else if (type == String.class) {
				field.set(row, cursor.getString(index));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object fieldValue(Object model, String name) {
		Field field = fieldsOf(model.getClass()).get(name);
		try {
			return field == null ? null : field.get(model);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Field> fieldsOf(Class<?> clazz) {
		Map<String, Field> fields = new HashMap<String, Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Walking from the class upward and keeping the first name seen lets a subclass
				// field hide a superclass field of the same name; static and synthetic fields,
				// such as an inner class's reference to its outer object, are left out.
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !fields.containsKey(field.getName())) {
					field.setAccessible(true);
					fields.put(field.getName(), field);
				}
			}
		}
		return fields;
	}

	private static Object newInstance(Class<?> clazz) {
		try {
			// getDeclaredConstructor together with setAccessible also accepts a private no-arg
			// constructor; a class without any no-arg constructor fails with
			// IllegalStateException.
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("No no-arg constructor: " + clazz.getName(), e);
		}
	}
}
