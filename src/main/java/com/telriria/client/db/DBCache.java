/*
 * Key-value string cache in one SQLite table, each row stamped with the second it was written so
 * readers can reject stale entries. set replaces any row with the same key; get looks one row up
 * and can check its age. Both close the helper after each call, so no database handle stays open
 * between calls.
 */
package com.telriria.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据缓存：键、值与写入时间（秒）
 */
public class DBCache extends SQLiteOpenHelper {

	private static final String DB_NAME = "cache.db";
	private static final String TABLE = "cache";

	public DBCache(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (ckey TEXT PRIMARY KEY, cvalue TEXT, ctime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every cached row and recreates the empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * 不论缓存多久
	 */
	public String get(String key) {
		return get(key, -1);
	}

	/**
	 * 超过seconds秒的缓存返回null；seconds小于0时不论多久
	 */
	public String get(String key, int seconds) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "cvalue", "ctime" },
				"ckey = ?", new String[] { key }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Age is now minus ctime in seconds; e.g. a row written 120 s ago read with seconds 60
			// gives 120 > 60, so null. With seconds 0 only a row written in the current second
			// passes.
			if (seconds >= 0 && now() - c.getLong(1) > seconds) {
				return null;
			}
			return c.getString(0);
		} finally {
			c.close();
			close();
		}
	}

	public void set(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("ckey", key);
		values.put("cvalue", value);
		values.put("ctime", now());
		// replace inserts or overwrites by the ckey primary key, so each write also refreshes
		// ctime.
		getWritableDatabase().replace(TABLE, null, values);
		close();
	}

	private long now() {
		return System.currentTimeMillis() / 1000;
	}
}
