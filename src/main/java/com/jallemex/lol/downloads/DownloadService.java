package com.jallemex.lol.downloads;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;

import com.jallemex.lol.DownloadManager;
import com.telriria.client.AppConfig;
import com.telriria.client.data.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the pending downloads one after another on its own thread, into the app's external
 * storage, and stops when none is left. A record paused or removed meanwhile stops its download.
 */
public class DownloadService extends Service {
	private Thread mThread;
	// set by each start, so that a start during the last pass gives one more pass
	private boolean mAgain;
	private int mStartId;
	private volatile boolean mDestroyed;
	private Uri mBaseUri;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		mAgain = true;
		mStartId = startId;
		if (mThread == null) {
			mBaseUri = DownloadManager.getContentUri(getPackageName());
			mThread = new Thread() {
				@Override
				public void run() {
					while (!mDestroyed) {
						synchronized (DownloadService.this) {
							if (!mAgain) {
								mThread = null;
								// by id, so that a start coming meanwhile keeps the service
								stopSelf(mStartId);
								return;
							}
							mAgain = false;
						}
						downloadPending();
					}
				}
			};
			mThread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}

	/** Downloads the oldest pending record until none is left; waits on a mobile network unless allowed. */
	private void downloadPending() {
		while (!mDestroyed) {
			Cursor cursor = getContentResolver().query(mBaseUri, null,
					DownloadManager.COLUMN_STATUS + "=?",
					new String[] { String.valueOf(DownloadManager.STATUS_PENDING) },
					DownloadManager.COLUMN_ID);
			DownloadInfo info = null;
			if (cursor != null) {
				if (cursor.moveToFirst())
					info = new DownloadInfo(cursor);
				cursor.close();
			}
			if (info == null)
				return;
			NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE
					&& !AppConfig.downloadFor3G()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				continue;
			}
			download(info);
		}
	}

	/**
	 * Writes status and progress only while the record is in the given status; false when it is
	 * not (paused or removed).
	 */
	private boolean update(DownloadInfo info, int status, ContentValues values) {
		return getContentResolver().update(ContentUris.withAppendedId(mBaseUri, info.mId), values,
				DownloadManager.COLUMN_STATUS + "=?", new String[] { String.valueOf(status) }) > 0;
	}

	private void download(DownloadInfo info) {
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), info.mVedioId + ".mp4");
		ContentValues values = new ContentValues();
		values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_RUNNING);
		// named from the start, so that deleting an unfinished download removes its file too
		values.put(DownloadManager.COLUMN_FILE_NAME, Uri.fromFile(file).toString());
		if (!update(info, DownloadManager.STATUS_PENDING, values))
			return;
		// a paused or failed file goes on from where it stopped, unless it looks complete
		long current = info.mCurrentBytes > 0 && file.length() < info.mTotalBytes ? file.length() : 0;
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(info.mUri).openConnection();
			if (current > 0)
				conn.setRequestProperty("Range", "bytes=" + current + "-");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				throw new IOException("HTTP " + code);
			// without Range honoured the whole file comes again
			if (code == HttpURLConnection.HTTP_OK)
				current = 0;
			int length = conn.getContentLength();
			long total = length < 0 ? -1 : current + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, current > 0);
			try {
				byte[] buffer = new byte[8192];
				long next = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					// progress every 100 ms, which also finds a pause or removal
					if (SystemClock.uptimeMillis() >= next) {
						next = SystemClock.uptimeMillis() + 100;
						values.put(DownloadManager.COLUMN_CURRENT_BYTES, current);
						values.put(DownloadManager.COLUMN_TOTAL_BYTES, total);
						if (!update(info, DownloadManager.STATUS_RUNNING, values))
							return;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_SUCCESSFUL);
			values.put(DownloadManager.COLUMN_CURRENT_BYTES, current);
			values.put(DownloadManager.COLUMN_TOTAL_BYTES, current);
		} catch (IOException e) {
			values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_FAILED);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		update(info, DownloadManager.STATUS_RUNNING, values);
	}
}
