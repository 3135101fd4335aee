/*
 * Shows the followed authors one per row, each with its image and name, and lets the user unfollow
 * them. Edit mode reveals each row's delete area. Tapping delete starts a background thread that
 * removes the author's id from the push agent's tags. That thread then stores the remaining tag
 * list in application data under "tags" and posts the id to a handler. The handler drops the
 * matching rows from dataList, shows a toast and refreshes the list.
 */
package com.telriria.client.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriria.client.TelririaApplication;
import com.telriria.client.data.ListCellChannel;
import com.telriria.lol.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class FocusListAdapter extends VedioListAdapter {

	protected String TAG = "FocusListAdapter";
	
	/**
	 * Read by getView to show or hide each row's delete area. The setters below do not notify the
	 * list, so callers must call dataSetChanged afterwards to redraw the rows.
	 */
	protected boolean isEdit = false;	
	/**
	 * The list that getCount and getItem read. updateData replaces it and the unfollow handler
	 * removes entries from it.
	 */
	protected ArrayList<ListCellChannel> dataList;		
	/**
	 * Its tag manager holds the ids of the followed authors; the delete thread changes those tags
	 * through it.
	 */
	PushAgent mPushAgent;

	public FocusListAdapter(Context context) {
		super(context);

		// Push is enabled and the app start is reported every time an adapter is constructed.
		mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();

		PushAgent.getInstance(mContext).onAppStart();
		dataList = new ArrayList<ListCellChannel>();
	}

	@Override
	public int getRowItemCount() {
		// One author per row.
		return 1;
	}
	
	/**
	 * 设置编辑状态
	 */
	public void setEdit() {
		isEdit = true;
	}
	
	/**
	 * 完成编辑
	 */
	public void setEditComplete() {
		isEdit = false;
	}
	
	/**
	 * 获取编辑状态
	 * @return
	 */
	public boolean isEdit() {
		return isEdit;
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
	 * 更新所有数据
	 * 
	 * @param list
	 */
	public void updateData(ArrayList<ListCellChannel> list) {
		dataList = new ArrayList<ListCellChannel>();
		// The adapter keeps the caller's list itself, so the unfollow handler's removals also
		// change that list.
		dataList = list;
		notifyDataSetChanged();
	}

	/**
	 * 更新整个list
	 */
	public void dataSetChanged() {
		// Redraws the rows, for example after setEdit or setEditComplete.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new holder is made on every bind and captured by both listeners, so a click acts on
		// the cell bound most recently to that row.
		ViewHolder holder = new ViewHolder();

		ListCellChannel authorCell = (ListCellChannel) getItem(position);
		holder.authorCell = authorCell;

		// A recycled row is reused, but its views are looked up again and rebound on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.focus_list_row, null);
		} 
				
		holder.llHistory = (LinearLayout) convertView
				.findViewById(R.id.llHistory);
		holder.llHistory.setVisibility(View.VISIBLE);		
		holder.llHistory.setOnClickListener(new HistoryOnClickListener(holder));

		String imgPath = authorCell.img;
		holder.ivHistoryVideoImage = (ImageView) convertView
				.findViewById(R.id.ivHistoryVideoImage);
		imageLoader.displayImage(imgPath, holder.ivHistoryVideoImage, options);

		holder.tvHistoryVideoTitle = (TextView) convertView
				.findViewById(R.id.tvHistoryVideoTitle);
		holder.tvHistoryVideoTitle.setText(authorCell.name);

		// 编辑删除按钮
		holder.ivHistoryDelete = (ImageView) convertView
				.findViewById(R.id.ivHistoryDelete);
		holder.ivHistoryDelete
				.setOnClickListener(new EditHistoryOnClickListener(holder));

		// 删除按钮区域
		holder.llHistoryDelete = (LinearLayout) convertView
				.findViewById(R.id.llHistoryDelete);
		// Outside edit mode the delete area is GONE, so it takes no space in the row.
		if (this.isEdit) {
			holder.llHistoryDelete.setVisibility(View.VISIBLE);
		} else {
			holder.llHistoryDelete.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class HistoryOnClickListener implements View.OnClickListener {

		private ViewHolder mHolder;

		public HistoryOnClickListener(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void onClick(View v) {
			onClick(v, mHolder);
		}

		public void onClick(View v, ViewHolder holder) {
			
	
		}

	}
	
	private class EditHistoryOnClickListener implements View.OnClickListener {

		private ViewHolder mHolder;

		public EditHistoryOnClickListener(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void onClick(View v) {
			onClick(v, mHolder);
		}

		
		/**
		 * Created when the listener is built, so it uses the looper of the thread calling getView,
		 * and handleMessage runs there. The network work stays on the background thread.
		 */
		final Handler handler = new Handler() {  
			
			@Override  
		    public void handleMessage(Message msg) {  
		        super.handleMessage(msg);                
				// The author id that the delete thread sent as a string.
				String val = msg.getData().getString("value");
				
			
				try {				
					
					for (int i = 0; i < dataList.size(); i++) {
						
						// Rows are matched by numeric id. A value that fails to parse is caught
						// below, which skips the toast and the refresh.
						if(Integer.parseInt(val) == dataList.get(i).id){
						
							dataList.remove(i);
						}
					}					
					Toast.makeText(mContext , "取消关注完成!", Toast.LENGTH_SHORT).show();
					
					notifyDataSetChanged();					
				
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }  
		};
		
		View currentView;
		
		public void onClick(View v, final ViewHolder viewHolder) {
			// 取消关注该作者
			currentView = v;
			
			try {
		
				// The id is turned into a string because push tags are strings.
				final String authorid = String.valueOf(viewHolder.authorCell.id);
				// The tag-manager calls run on this thread, not on the caller's.
				Thread thread = new Thread(new Runnable(){					
					@Override
					public void run() {
						// 发送消息到handler			
						Message msg = new Message();  
						Bundle data = new Bundle();
				
						try {
							
							mPushAgent.getTagManager().delete(authorid);
							// The full tag list is read back after the delete. It replaces "tags"
							// in application data, which FocusVedioListAdapter.getFocusIds reads.
							List<String> mList = mPushAgent.getTagManager().list();
								((TelririaApplication) mContext.getApplicationContext()).setData("tags", mList);					
			
							data.putString("value", authorid);  
			     			msg.setData(data);										
		        			// Sent only after both tag calls succeed. If either throws, no message
		        			// is sent and the row stays in the list.
		        			handler.sendMessage(msg);  							
												
				
				} catch (Exception e) {
					e.printStackTrace();
				}
						
					}
					
				});
				
				thread.start();
	
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}

	}


	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}



	/**
	 * Holds the bound author and row views for the click listeners. A fresh holder is made on
	 * every bind.
	 */
	static class ViewHolder {
		ListCellChannel authorCell;
		LinearLayout llHistory;
		ImageView ivHistoryVideoImage;
		TextView tvHistoryVideoTitle;
		TextView tvHistoryDatetime;

		TextView tvDownloadStatus;
		TextView tvDownloadRatio;

		// 编辑删除
		LinearLayout llHistoryDelete;
		ImageView ivHistoryDelete;

	}
}
