/*
 * Shows history entries one per row, each with its title, update time and image. Tapping a row
 * opens VideoActivity with that entry's video passed as a Serializable extra. The page URLs come
 * from the news endpoint, filtered by a type id from args. The cache uses one fixed key.
 */
package com.telriria.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriria.client.AppConfig;
import com.telriria.client.data.ListCellHistory;
import com.telriria.client.data.ListCellVedio;
import com.telriria.client.player.VideoActivity;
import com.telriria.lol.R;

/**
 * 历史记录list
 * 
 * 
 */
public class HistoryAdapter extends ListBaseAdapter {

	/**
	 * The args key that holds the type id.
	 */
	String argTypeId = "typeid";

	public HistoryAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns 0 when args is null. Bundle.getInt also gives 0 when the key is missing.
	 */
	public int getTypeId() {
		int typeId = 0;
		if (args != null) {
			typeId = args.getInt(argTypeId);
		}

		return typeId;
	}
	
	@Override
	public String getDataUrl() {
		return AppConfig.getNewsUrl(0, this.getTypeId());
	}
	
	@Override
	public String getMoreDataUrl() {
		// The offset is the number of non-ad items times one per row. For example, 20 items with 2
		// ads give offset 18.
		return AppConfig.getNewsUrl(this.getRowItemCount() * this.getNoAdCount(), this.getTypeId());
	}

	@Override
	public int getRowItemCount() {
		return 1;
	}
	
	@Override
	public String getDataCacheKey() {
		// One fixed key, so every type id shares the same cache entry.
		String tagString =  "my_history";
		System.out.println(tagString);
		return tagString;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every item must be a ListCellHistory, or the cast fails.
		ListCellHistory dataItem = (ListCellHistory) this.getItem(position);

		LinearLayout llNews = null;
		if (convertView == null) {
			llNews = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_news_row, null);
		} else {
			llNews = (LinearLayout) convertView;
		}

		// 标题
		ViewHolder holder = new ViewHolder();
		holder.cellHistory = dataItem;
		holder.tvNewsTitle = ((TextView) llNews.findViewById(R.id.tvNewsTitle));
		holder.tvNewsTitle.setText(dataItem.getTitle());

		// 时间
		holder.tvNewsDate = ((TextView) llNews.findViewById(R.id.tvNewsDate));
		holder.tvNewsDate.setText(dataItem.getUpdateTimeStr());

		// 新闻图片
		holder.tvNewsPhoto = ((ImageView) llNews.findViewById(R.id.tvNewsPhoto));
		imageLoader.displayImage(dataItem.getImg(), holder.tvNewsPhoto,
				options);

		// 点击播放视频
		llNews.setOnClickListener(new MyNewsOnClickListener(holder));

		return llNews;

	}

	class MyNewsOnClickListener implements View.OnClickListener {
		
		ViewHolder holder = null;

		public MyNewsOnClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			onCLick(v, holder);
		}

		public void onCLick(View v, ViewHolder holder) {
			ListCellVedio vedio = holder.cellHistory.getVedio();
			
			// Entries without a video ignore the click.
			if (vedio != null) {

		        Intent intent =  new Intent(mContext, VideoActivity.class);
		        
		        //Bundle可以携带基本类型数据，并且可以携带Serializable类型,Parcelable类型。
		        Bundle bundel = new Bundle();
		        bundel.putSerializable("vedio", vedio);                    
		        intent.putExtras(bundel);
		        mContext.startActivity(intent);
		        
			} else {
				return;
			}
		}

	}

	static class ViewHolder {

		LinearLayout llVedio;

		TextView tvNewsDate;

		TextView tvNewsTitle;

		ImageView tvNewsPhoto;

		ListCellHistory cellHistory;

	}

}
