/*
 * Shows download records two to a row and lets the user pause, resume, play or delete them.
 * updateData walks a cursor and pairs the records into ListCellDownloadInfo2 rows in its own
 * dataList, which getCount and getItem read in place of the base data. getView fills both halves
 * of a row from each pair. Two flags shape the result: isEdit shows the delete buttons, and
 * isShowDownloadIng chooses between the in-progress and finished presentations. The click
 * listeners look up the current record in DownloadManager by video id rather than acting on the
 * copy held at bind time.
 */
package com.telriria.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriria.client.AppConfig;
import com.telriria.client.data.DownloadInfo;
import com.telriria.client.data.ListCellDownloadInfo2;
import com.telriria.client.player.VideoActivity;
import com.telriria.client.util.CUtil;
import com.telriria.client.util.FileUtils;
import com.telriria.lol.R;
import com.jallemex.lol.DownloadManager;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

public class DownloadListAdapter extends VedioListAdapter {
	protected String TAG = "DownloadListAdapter";
	/**
	 * When true, rows show delete buttons and hide the progress text; the setters do not refresh
	 * the list, so a change appears only once getView runs again.
	 */
	protected boolean isEdit = false;
	/**
	 * Selects in-progress mode, which also changes what a tap on a row does in
	 * DownloadOnClickListener.
	 */
	protected boolean isShowDownloadIng = false;
	/**
	 * Built from the context's content resolver and package name, and used by both click listeners
	 * for lookups and actions.
	 */
	protected DownloadManager downloadManager = null;
	/**
	 * Holds ListCellDownloadInfo2 pairs and is replaced as a whole by updateData.
	 */
	protected ArrayList<Object> dataList = new ArrayList<Object>();

	public DownloadListAdapter(Context context) {
		super(context);
		downloadManager = new DownloadManager(
				mContext.getContentResolver(),
				mContext.getPackageName());
	}

	public void setShowDownloadIng() {
		this.isShowDownloadIng = true;
	}

	public void setShowDownloadComplete() {
		this.isShowDownloadIng = false;
	}

	public void setEdit() {
		this.isEdit = true;
	}

	public void setEditComplete() {
		this.isEdit = false;
	}

	public boolean isEdit() {
		return this.isEdit;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * Reads the cursor from its current position to the end and rebuilds the list from scratch; a
	 * null cursor yields an empty list. The cursor is not closed here.
	 */
	public void updateData(Cursor mDateSortedCursor) {

		this.dataList = new ArrayList<Object>();

		// Pairs consecutive downloads into two-column rows
		boolean hasLastDownload = false;
		// When hasLastDownload is true, a first item is being held for its partner. Five
		// records give the rows (1,2), (3,4) and (5, null).
		DownloadInfo lastDownload = null;
		while (mDateSortedCursor != null && mDateSortedCursor.moveToNext()) {
			DownloadInfo downloadInfo2 = new DownloadInfo(mDateSortedCursor);
			if (hasLastDownload == false) {
				hasLastDownload = true;
				lastDownload = downloadInfo2;
				continue;
			} else {
				hasLastDownload = false;
			}

			ListCellDownloadInfo2 cellVedio = new ListCellDownloadInfo2(
					lastDownload, downloadInfo2);

			this.dataList.add(cellVedio);
		}

		if (hasLastDownload == true) {
			ListCellDownloadInfo2 cellVedio = new ListCellDownloadInfo2(
					lastDownload, null);
			dataList.add(cellVedio);
		}
		this.notifyDataSetChanged();
	}

	public void dataSetChanged() {
		this.notifyDataSetChanged();
	}

	/**
	 * Does nothing, so in-progress mode keeps the progress and status text as getView set it.
	 */
	public void viewShowDownloadIng(ViewHolder holder1,
			ViewHolder holder2) {
	}

	/**
	 * Hides the ratio, status and background for both holders. The null checks are needed because
	 * getView passes a second holder with no views set when the row has only one record.
	 */
	public void viewShowDownloadComplete(ViewHolder holder1,
			ViewHolder holder2) {

		if (holder1 != null) {
			if (holder1.tvDownloadRatio != null) {
				holder1.tvDownloadRatio.setVisibility(View.GONE);
			}

			if (holder1.tvDownloadStatus != null) {
				holder1.tvDownloadStatus.setVisibility(View.GONE);
			}

			if (holder1.ivVedioBg != null) {
				holder1.ivVedioBg.setVisibility(View.GONE);
			}
		}

		if (holder2 != null) {

			if (holder2.tvDownloadRatio != null) {
				holder2.tvDownloadRatio.setVisibility(View.GONE);
			}

			if (holder2.tvDownloadStatus != null) {
				holder2.tvDownloadStatus.setVisibility(View.GONE);
			}

			if (holder2.ivVedioBg != null) {
				holder2.ivVedioBg.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public View getView(int position, View listVedio, ViewGroup parent) {
		// Fresh holders on each bind; only the listeners keep them.
		ViewHolder holder1 = new ViewHolder();
		ViewHolder holder2 = new ViewHolder();

		ListCellDownloadInfo2 dataItem = (ListCellDownloadInfo2) getItem(position);

		DownloadInfo downloadInfo1 = dataItem.getDownloadInfo1();
		DownloadInfo downloadInfo2 = dataItem.getDownloadInfo2();

		if (listVedio == null) {
			listVedio = LayoutInflater.from(mContext).inflate(
					R.layout.download_list_vedio, null);
		}

		holder1.downloadInfo = downloadInfo1;
		holder1.llVedio = (LinearLayout) listVedio.findViewById(R.id.llVedio1);
		holder1.llVedio.setVisibility(View.VISIBLE);
		holder1.llVedio
				.setOnClickListener(new DownloadOnClickListener(holder1));

		String imgPath = "";
		File imageFile = new File(downloadInfo1.mDescription);
		if (imageFile.isFile())
			imgPath = "file://" + downloadInfo1.mDescription;
		else
			imgPath = AppConfig.getVedioImgUrl(downloadInfo1.mVedioId);

		holder1.ivVedio = (ImageView) listVedio.findViewById(R.id.ivVedio1);

		imageLoader.displayImage(imgPath, holder1.ivVedio, options);

		holder1.ivVedioBg = (ImageView) listVedio.findViewById(R.id.ivVedioBg1);

		holder1.tvVedio = (TextView) listVedio.findViewById(R.id.tvVedio1);
		holder1.tvVedio.setText(downloadInfo1.mTitle);

		holder1.tvVedioSize = (TextView) listVedio
				.findViewById(R.id.tvVedioSize1);
		holder1.tvVedioSize
				.setText("大小 " + CUtil.bytes2Mb(downloadInfo1.mTotalBytes));

		holder1.tvDownloadRatio = (TextView) listVedio
				.findViewById(R.id.tvDownloadRatio1);
		// Reads as current/total, with both values converted by CUtil.bytes2Mb.
		holder1.tvDownloadRatio.setText(String.valueOf(CUtil.bytes2Mb(
				downloadInfo1.mCurrentBytes))
				+ "/"
				+ CUtil.bytes2Mb(downloadInfo1.mTotalBytes));

		holder1.tvDownloadStatus = (TextView) listVedio
				.findViewById(R.id.tvDownloadStatus1);
		holder1.tvDownloadStatus.setText(downloadInfo1.getStatusText(mContext));

		holder1.ivVedioDelete = (ImageView) listVedio
				.findViewById(R.id.ivVedioDelete1);
		holder1.ivVedioDelete
				.setOnClickListener(new EditDownloadOnClickListener(holder1));

		// Edit mode shows the delete button's parent and hides the progress text; the mode call at
		// the end of getView can hide that text again.
		if (this.isEdit == true) {
			((View) holder1.ivVedioDelete.getParent()).setVisibility(View.VISIBLE);
			holder1.tvDownloadRatio.setVisibility(View.GONE);
			holder1.tvDownloadStatus.setVisibility(View.GONE);
		} else {
			((View) holder1.ivVedioDelete.getParent()).setVisibility(View.GONE);
			holder1.tvDownloadRatio.setVisibility(View.VISIBLE);
			holder1.tvDownloadStatus.setVisibility(View.VISIBLE);
		}

		if (downloadInfo2 != null) {

			holder2.downloadInfo = downloadInfo2;
			holder2.llVedio = (LinearLayout) listVedio
					.findViewById(R.id.llVedio2);
			holder2.llVedio
					.setOnClickListener(new DownloadOnClickListener(holder2));

			// Visibility is restored because this row may be recycled from one whose second slot
			// was hidden.
			holder2.llVedio.setVisibility(View.VISIBLE);

			imgPath = "";
			imageFile = new File(downloadInfo2.mDescription);
			if (imageFile.isFile())
				imgPath = "file://" + downloadInfo2.mDescription;
			else
				imgPath = AppConfig.getVedioImgUrl(downloadInfo2.mVedioId);

			holder2.ivVedio = (ImageView) listVedio.findViewById(R.id.ivVedio2);

			imageLoader.displayImage(imgPath, holder2.ivVedio, options);

			holder2.ivVedioBg = (ImageView) listVedio
					.findViewById(R.id.ivVedioBg2);

			holder2.tvVedio = (TextView) listVedio.findViewById(R.id.tvVedio2);
			holder2.tvVedio.setText(downloadInfo2.mTitle);

			holder2.tvVedioSize = (TextView) listVedio
					.findViewById(R.id.tvVedioSize12);
			holder2.tvVedioSize.setText("大小 "
					+ CUtil.bytes2Mb(downloadInfo2.mTotalBytes));

			holder2.tvDownloadRatio = (TextView) listVedio
					.findViewById(R.id.tvDownloadRatio2);
			holder2.tvDownloadRatio.setText(String.valueOf(CUtil.bytes2Mb(
					downloadInfo2.mCurrentBytes))
					+ "/"
					+ CUtil.bytes2Mb(downloadInfo2.mTotalBytes));

			holder2.tvDownloadStatus = (TextView) listVedio
					.findViewById(R.id.tvDownloadStatus2);
			holder2.tvDownloadStatus.setText(downloadInfo2
					.getStatusText(mContext));

			holder2.ivVedioDelete = (ImageView) listVedio
					.findViewById(R.id.ivVedioDelete2);
			holder2.ivVedioDelete
					.setOnClickListener(new EditDownloadOnClickListener(
							holder2));

			if (this.isEdit == true) {
				((View) holder2.ivVedioDelete.getParent()).setVisibility(View.VISIBLE);
				holder2.tvDownloadRatio.setVisibility(View.GONE);
				holder2.tvDownloadStatus.setVisibility(View.GONE);
			} else {
				((View) holder2.ivVedioDelete.getParent()).setVisibility(View.GONE);
				holder2.tvDownloadRatio.setVisibility(View.VISIBLE);
				holder2.tvDownloadStatus.setVisibility(View.VISIBLE);
			}

		} else {
			LinearLayout llVedio2 = (LinearLayout) listVedio
					.findViewById(R.id.llVedio2);
			// INVISIBLE keeps the empty slot's space in the row; a later paired row that reuses
			// this view makes it visible again.
			llVedio2.setVisibility(View.INVISIBLE);
		}

		// Runs last so that the mode adjustments override the edit settings above; in finished
		// mode the ratio and status stay hidden whether or not editing is on.
		if (this.isShowDownloadIng == true)
			this.viewShowDownloadIng(holder1, holder2);
		else
			this.viewShowDownloadComplete(holder1, holder2);

		return listVedio;
	}

	private class DownloadOnClickListener implements View.OnClickListener {
		private ViewHolder mHolder = null;

		public DownloadOnClickListener(ViewHolder holder) {
			this.mHolder = holder;
		}

		@Override
		public void onClick(View v) {
			onClick(v, this.mHolder);
		}

		public void onClick(View v, ViewHolder viewHolder) {
			// The record is fetched again by video id so that its status and file name reflect the
			// manager's current data, not the copy held at bind time.
			DownloadInfo downloadInfo = DownloadListAdapter.this.downloadManager
					.getDownloadInfoByVedioId(
							viewHolder.downloadInfo.mVedioId, mContext);

			if (DownloadListAdapter.this.isShowDownloadIng) {

				if (downloadInfo != null) {
					System.out
							.println("status:" + downloadInfo.mStatus + "--2--");
				} else {
					// The record is gone; the list drops the row when it follows the change.
					return;
				}

				// Running or pending pauses, anything else resumes
				if (downloadInfo.mStatus == DownloadManager.STATUS_RUNNING
						|| downloadInfo.mStatus == DownloadManager.STATUS_PENDING) {
					// pauseDownload takes the manager's record id, mId, not the video id.
					DownloadListAdapter.this.downloadManager
							.pauseDownload(downloadInfo.mId);
				} else {
					// The fresh URI is copied onto the bound copy before restarting, because
					// startDownload is given that copy.
					viewHolder.downloadInfo.mUri = downloadInfo.mUri;
					DownloadListAdapter.this.downloadManager.startDownload(
							viewHolder.downloadInfo, mContext);
				}

			} else {

				// Only a record with successful status supplies its file name; the existence check
				// then decides between playing and a long toast.
				String vedioLocalUri = "";
				if (downloadInfo != null
						&& downloadInfo.mStatus == DownloadManager.STATUS_SUCCESSFUL) {
					vedioLocalUri = downloadInfo.mFileName;
				}

				if (!CUtil.fileIsExist(vedioLocalUri)) {
					Toast.makeText(mContext, "下载视频可能被移动或删除",
							Toast.LENGTH_LONG).show();
				} else {

					Intent intent = new Intent(mContext, VideoActivity.class);
					intent.putExtra("mVedioName", downloadInfo.mTitle);
					// The file name is passed as the intent's data URI and the title as
					// mVedioName.
					intent.setData(Uri.parse(vedioLocalUri));
					mContext.startActivity(intent);
				}
			}
		}
	}

	private class EditDownloadOnClickListener implements View.OnClickListener {
		private ViewHolder mHolder = null;

		public EditDownloadOnClickListener(ViewHolder holder) {
			this.mHolder = holder;
		}

		@Override
		public void onClick(View v) {
			onClick(v, this.mHolder);
		}

		/**
		 * Deletes in four independent steps, each in its own try so that one failure does not stop
		 * the rest: the video file, a directory named by the file path with .m4 removed, the
		 * thumbnail at mDescription, then the manager record.
		 */
		public void onClick(View v, ViewHolder viewHolder) {
			DownloadInfo downloadInfo = DownloadListAdapter.this.downloadManager
					.getDownloadInfoByVedioId(
							viewHolder.downloadInfo.mVedioId, mContext);

			if (downloadInfo != null) {

				try {
					// mFileName is parsed as a URI and only its path part is used, so a file URI
					// becomes a plain path.
					File vedioFile = new File(new URI(downloadInfo.mFileName)
							.getPath());
					if (vedioFile.exists() && vedioFile.isFile()) {
						vedioFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// For example, the path /d/v.m4 gives the directory /d/v; String.replace
					// removes every occurrence of .m4 in the path.
					File vedioFileDir = new File(new URI(downloadInfo.mFileName)
							.getPath().replace(".m4", ""));
					if (vedioFileDir.exists() && vedioFileDir.isDirectory()) {
						FileUtils.rmDir(vedioFileDir);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					File imgFile = new File(downloadInfo.mDescription);
					if (imgFile.exists() && imgFile.isFile()) {
						imgFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					DownloadListAdapter.this.downloadManager
							.remove(downloadInfo.mId);
				} catch (Exception e) {
					Log.e(TAG, "删除失败:" + e.getMessage());
				}
			} else {
				Log.e(TAG, "删除失败:没查询到对应的下载记录");
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	/**
	 * getView fills these fields; for a row with one record the second holder keeps every field
	 * null.
	 */
	static class ViewHolder {
		DownloadInfo downloadInfo;
		LinearLayout llVedio;
		ImageView ivVedio;
		TextView tvVedio;
		TextView tvVedioSize;
		TextView tvDownloadRatio;
		TextView tvDownloadStatus;
		ImageView ivVedioDelete;
		ImageView ivVedioBg;
	}

}
