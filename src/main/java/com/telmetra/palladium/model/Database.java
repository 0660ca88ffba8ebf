package com.telmetra.palladium.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: a model class is stored in a table of its name, with a column for each of
 * its public fields (int, boolean or String). A field named id is the row's own key.
 */
public class Database extends SQLiteOpenHelper {
	private static Database instance;

	private Database(Context context) {
		super(context, "palladium.db", null, 1);
	}

	/** Called once, when the application starts. */
	public static void init(Context context) {
		instance = new Database(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table is made on its first use.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The public instance fields of type: the columns of its table and the keys of its JSON. */
	public static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}

	private static SQLiteDatabase open(Class<?> type) {
		StringBuilder columns = new StringBuilder();
		for (Field field : fields(type)) {
			columns.append(columns.length() == 0 ? "" : ", ").append(field.getName())
					.append(field.getType() == String.class ? " TEXT" : " INTEGER")
					.append(field.getName().equals("id") ? " PRIMARY KEY" : "");
		}
		SQLiteDatabase db = instance.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (" + columns + ")");
		return db;
	}

	/** Runs sql, which takes its values as the ? parameters args, on the table of type. */
	public static void execute(Class<?> type, String sql, Object... args) {
		open(type).execSQL(sql, args);
	}

	/** The rows of type's table that match where (all rows when it is null), oldest first. */
	public static <T> List<T> query(Class<T> type, String where, Object... args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = String.valueOf(args[i]);
		}
		Cursor cursor = open(type).rawQuery("SELECT * FROM " + type.getSimpleName() + (where == null ? "" : " WHERE " + where), values);
		List<T> items = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				T item = type.getConstructor().newInstance();
				for (Field field : fields(type)) {
					int column = cursor.getColumnIndexOrThrow(field.getName());
					if (field.getType() == int.class) {
						field.setInt(item, cursor.getInt(column));
					} else if (field.getType() == boolean.class) {
						field.setBoolean(item, cursor.getInt(column) != 0);
					} else {
						field.set(item, cursor.getString(column));
					}
				}
				items.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return items;
	}

	/** Adds item as a new row; an id of 0 has the database choose the id. */
	public static void insert(Object item) {
		insert(open(item.getClass()), item);
	}

	private static void insert(SQLiteDatabase db, Object item) {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		try {
			for (Field field : fields(item.getClass())) {
				Object value = field.get(item);
				if (!(field.getName().equals("id") && Integer.valueOf(0).equals(value))) {
					names.append(names.length() == 0 ? "" : ", ").append(field.getName());
					marks.append(marks.length() == 0 ? "?" : ", ?");
					values.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.execSQL("INSERT INTO " + item.getClass().getSimpleName() + " (" + names + ") VALUES (" + marks + ")", values.toArray());
	}

	/** Replaces all rows of type's table with items. */
	public static <T> void replaceAll(Class<T> type, List<T> items) {
		SQLiteDatabase db = open(type);
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM " + type.getSimpleName());
			for (T item : items) {
				insert(db, item);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
