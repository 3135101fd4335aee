/*
 * Holds one download record, read column by column from a DownloadManager cursor at its current
 * row, and turns its status code into a text label for display.
 */
package com.telriria.client.data;

import android.content.Context;
import android.database.Cursor;

import com.jallemex.lol.DownloadManager;
import com.telriria.lol.R;

/**
 * One download record of the download provider.
 */
public class DownloadInfo {
	public long mId;
	public String mUri;
	public String mTitle;
	// the video's image URL
	public String mDescription = "";
	public int mVedioId;
	public int mStatus;
	// file:// URI of the finished file
	public String mFileName;
	public long mCurrentBytes;
	/**
	 * Stays -1 with the no-argument constructor; the cursor constructor always overwrites it with
	 * the row's value.
	 */
	public long mTotalBytes = -1;

	public DownloadInfo() {
	}

	/**
	 * Reads the cursor's current row, so the caller must have moved it onto a row and still owns
	 * and closes it. getColumnIndexOrThrow throws IllegalArgumentException if any of these nine
	 * columns is missing from the query's projection.
	 */
	public DownloadInfo(Cursor cursor) {
		mId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
		mUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
		mTitle = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
		mDescription = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
		mVedioId = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_VEDIO_ID));
		mStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
		mFileName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_FILE_NAME));
		mCurrentBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_CURRENT_BYTES));
		mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_BYTES));
	}

	/**
	 * Maps the five DownloadManager status constants to string resources; any other code yields an
	 * empty string, never null.
	 */
	public String getStatusText(Context context) {
		switch (mStatus) {
			case DownloadManager.STATUS_PENDING:
				return context.getString(R.string.download_status_pending);
			case DownloadManager.STATUS_RUNNING:
				return context.getString(R.string.download_status_running);
			case DownloadManager.STATUS_PAUSED:
				return context.getString(R.string.download_status_paused);
			case DownloadManager.STATUS_SUCCESSFUL:
				return context.getString(R.string.download_status_successful);
			case DownloadManager.STATUS_FAILED:
				return context.getString(R.string.download_status_failed);
		}
		return "";
	}
}
