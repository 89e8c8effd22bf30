/*
 * Serializable base for data objects that can fill their own fields from a database cursor's
 * current row. Reflection matches column names to field names across the class hierarchy.
 */
package cn.taldeno.core.bean;

import android.database.Cursor;

import cn.taldeno.core.constant.CorePreferences;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 所有数据对象的基类: 可序列化, 可从数据库游标按列名填充同名字段
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 把游标当前行的每一列写入同名字段(列名大小写不敏感), 没有对应字段或值为 NULL 的列跳过
	 */
	public void readFromCursor(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Field field = findField(cursor.getColumnName(i));
			// Skipping NULL columns leaves the field's previous value in place rather than
			// resetting it.
			if (field == null || cursor.isNull(i)) {
				continue;
			}
			Class<?> type = field.getType();
			try {
				field.setAccessible(true);
				// Field types not listed here are left unchanged. A failed set is logged, and the
				// remaining columns are still processed.
				if (type == String.class) {
					field.set(this, cursor.getString(i));
				} else if (type == int.class || type == Integer.class) {
					field.set(this, Integer.valueOf(cursor.getInt(i)));
				} else if (type == long.class || type == Long.class) {
					field.set(this, Long.valueOf(cursor.getLong(i)));
				} else if (type == double.class || type == Double.class) {
					field.set(this, Double.valueOf(cursor.getDouble(i)));
				} else if (type == float.class || type == Float.class) {
					field.set(this, Float.valueOf(cursor.getFloat(i)));
				} else if (type == short.class || type == Short.class) {
					field.set(this, Short.valueOf(cursor.getShort(i)));
				} else if (type == boolean.class || type == Boolean.class) {
					// Booleans are read from integer columns: 1 gives true, 0 gives false.
					field.set(this, Boolean.valueOf(cursor.getInt(i) != 0));
				} else if (type == byte[].class) {
					field.set(this, cursor.getBlob(i));
				}
			} catch (Exception e) {
				CorePreferences.ERROR("readFromCursor " + getClass().getName() + "." + field.getName(), e);
			}
		}
	}

	private Field findField(String column) {
		if (column == null) {
			return null;
		}
		// The search starts in the concrete class, so a subclass field shadows a same-named
		// superclass field; static and final fields never match. Example: column "USER_ID" fills a
		// field named user_id.
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getName().equalsIgnoreCase(column)) {
					return field;
				}
			}
		}
		return null;
	}
}
