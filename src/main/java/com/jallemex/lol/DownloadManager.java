package com.jallemex.lol;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.jallemex.lol.downloads.DownloadService;
import com.telriria.client.data.DownloadInfo;
import com.telriria.lol.R;

/**
 * The app's side of the download provider: records downloads, reads them back and starts the
 * download service, which fetches the pending ones.
 */
public class DownloadManager {
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	public static final String TABLE = "downloads";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_VEDIO_ID = "vedio_id";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_FILE_NAME = "file_name";
	public static final String COLUMN_CURRENT_BYTES = "current_bytes";
	public static final String COLUMN_TOTAL_BYTES = "total_bytes";

	private ContentResolver mResolver;
	private Uri mBaseUri;

	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mBaseUri = getContentUri(packageName);
	}

	/** The provider's authority is the package name followed by ".downloads". */
	public static Uri getContentUri(String packageName) {
		return Uri.parse("content://" + packageName + ".downloads/" + TABLE);
	}

	public Uri getContentUri() {
		return mBaseUri;
	}

	/**
	 * Records a new video as pending, or sets a paused or failed one pending again, and starts the
	 * service. A pending, running or finished one stays as it is.
	 */
	public void startDownload(DownloadInfo info, Context context) {
		DownloadInfo old = getDownloadInfoByVedioId(info.mVedioId, context);
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, STATUS_PENDING);
		int message;
		if (old == null) {
			values.put(COLUMN_URI, info.mUri);
			values.put(COLUMN_TITLE, info.mTitle);
			values.put(COLUMN_DESCRIPTION, info.mDescription == null ? "" : info.mDescription);
			values.put(COLUMN_VEDIO_ID, info.mVedioId);
			values.put(COLUMN_CURRENT_BYTES, 0);
			values.put(COLUMN_TOTAL_BYTES, -1);
			mResolver.insert(mBaseUri, values);
			message = R.string.download_added;
		} else if (old.mStatus == STATUS_PAUSED || old.mStatus == STATUS_FAILED) {
			if (info.mUri != null)
				values.put(COLUMN_URI, info.mUri);
			mResolver.update(ContentUris.withAppendedId(mBaseUri, old.mId), values, null, null);
			message = R.string.download_resumed;
		} else {
			Toast.makeText(context, old.mStatus == STATUS_SUCCESSFUL ? R.string.download_done
					: R.string.download_exists, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		context.startService(new Intent(context, DownloadService.class));
	}

	/** The record of this video, or null. */
	public DownloadInfo getDownloadInfoByVedioId(long vid, Context context) {
		Cursor cursor = mResolver.query(mBaseUri, null, COLUMN_VEDIO_ID + "=?",
				new String[] { String.valueOf(vid) }, null);
		DownloadInfo info = null;
		if (cursor != null) {
			if (cursor.moveToFirst())
				info = new DownloadInfo(cursor);
			cursor.close();
		}
		return info;
	}

	/** The finished records, or the unfinished ones, newest first. */
	public Cursor query(boolean complete) {
		return mResolver.query(mBaseUri, null, COLUMN_STATUS + (complete ? "=?" : "<>?"),
				new String[] { String.valueOf(STATUS_SUCCESSFUL) }, COLUMN_ID + " DESC");
	}

	public void pauseDownload(long id) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, STATUS_PAUSED);
		mResolver.update(ContentUris.withAppendedId(mBaseUri, id), values, null, null);
	}

	public void remove(long id) {
		mResolver.delete(ContentUris.withAppendedId(mBaseUri, id), null, null);
	}
}
