/*
 * Stand-in for afinal's FinalDb, written for this project from its callers: a small reflection ORM on SQLite.
 * A table is named after the entity class; its columns are the entity's fields, stored as TEXT, except an int
 * field named id, the INTEGER PRIMARY KEY. Values are bound as parameters; a where clause is used as given.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Every call opens the database into a new object here, whereas afinal keeps one FinalDb per
	 * database name.
	 */
	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				if (!isId(f) && v != null) {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insert(table(entity.getClass()), null, values);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		String sql = "SELECT * FROM " + table(clazz) + (strWhere == null ? "" : " WHERE " + strWhere);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field f : columns(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					if (isId(f)) {
						f.setInt(entity, c.getInt(i));
					} else {
						f.set(entity, c.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(table(clazz), null, null);
	}

	private String table(Class<?> clazz) {
		String name = clazz.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
		String sep = "";
		for (Field f : columns(clazz)) {
			sql.append(sep).append(f.getName()).append(isId(f) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT");
			sep = ", ";
		}
		db.execSQL(sql.append(")").toString());
		return name;
	}

	private static boolean isId(Field f) {
		return f.getName().equals("id") && f.getType() == int.class;
	}

	/**
	 * Only String fields and an int id become columns here; afinal also maps other primitive,
	 * boxed and Date fields, which this code neither saves nor reads.
	 */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
					&& (isId(f) || f.getType() == String.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
