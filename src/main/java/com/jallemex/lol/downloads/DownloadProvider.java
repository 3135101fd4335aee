/*
 * Stores download records in one SQLite table and serves them through the ContentProvider calls. A
 * URI with a second path segment stands for a single record: where and args add an id match to the
 * caller's selection and put the id first among its arguments. Insert always notifies, while
 * update and delete notify only when rows changed, each time on the table's base URI, so observers
 * of the whole list hear about a change to any record. The database helper is made in onCreate and
 * opens the file only on the first query or write.
 */
package com.jallemex.lol.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.jallemex.lol.DownloadManager;

/**
 * The download records: one SQLite table, reached as content://<package>.downloads/downloads
 * and .../downloads/<id>. Every change is told to the observers of the table's URI.
 */
public class DownloadProvider extends ContentProvider {
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + DownloadManager.TABLE + " ("
						+ DownloadManager.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ DownloadManager.COLUMN_URI + " TEXT, "
						+ DownloadManager.COLUMN_TITLE + " TEXT, "
						+ DownloadManager.COLUMN_DESCRIPTION + " TEXT, "
						+ DownloadManager.COLUMN_VEDIO_ID + " INTEGER, "
						+ DownloadManager.COLUMN_STATUS + " INTEGER, "
						+ DownloadManager.COLUMN_FILE_NAME + " TEXT, "
						+ DownloadManager.COLUMN_CURRENT_BYTES + " INTEGER, "
						+ DownloadManager.COLUMN_TOTAL_BYTES + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** Narrows the selection to the record when the URI ends with its id. */
	private String where(Uri uri, String selection) {
		// For .../downloads/7 the segments are ["downloads", "7"], so two or more means one
		// record; the base URI has one segment, and its selection passes through unchanged.
		if (uri.getPathSegments().size() < 2)
			return selection;
		String byId = DownloadManager.COLUMN_ID + "=?";
		// The caller's selection is wrapped in parentheses so an OR inside it cannot escape the id
		// match; for example "status=?" becomes "_id=? AND (status=?)".
		return selection == null ? byId : byId + " AND (" + selection + ")";
	}

	/** The selection's arguments, the record's id first when the URI ends with it. */
	private String[] args(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2)
			return selectionArgs;
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		// The id comes first to match the leading "_id=?" placeholder that where adds; for
		// .../downloads/7 with arguments {"2"} the result is {"7", "2"}.
		args[0] = String.valueOf(ContentUris.parseId(uri));
		if (count > 0)
			System.arraycopy(selectionArgs, 0, args, 1, count);
		return args;
	}

	private void notifyChange() {
		Context context = getContext();
		// The base table URI is notified even when a single record changed, so a list observing
		// the table refreshes for changes to any of its rows.
		context.getContentResolver().notifyChange(
				DownloadManager.getContentUri(context.getPackageName()), null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(DownloadManager.TABLE,
				projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that value is
		// appended to the returned URI unchanged.
		long id = mOpenHelper.getWritableDatabase().insert(DownloadManager.TABLE, null, values);
		notifyChange();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(DownloadManager.TABLE,
				where(uri, selection), args(uri, selectionArgs));
		// A selection that matched no rows changes nothing, so no observer is woken.
		if (count > 0)
			notifyChange();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(DownloadManager.TABLE,
				values, where(uri, selection), args(uri, selectionArgs));
		if (count > 0)
			notifyChange();
		return count;
	}
}
