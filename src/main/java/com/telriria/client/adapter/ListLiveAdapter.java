/*
 * Shows a live-video list in which every row is one reusable layout with three sections:
 * navigation, a news title, or a pair of video tiles. getView reuses the recycled row or inflates
 * one through initView, then picks getNavView, getNewsView or getVedioView from the exact class of
 * the item. Each of those sets the visibility of llNav, llVedio and llList, so a recycled row
 * shows only the section for its current item. Video tiles load pictures through the ImageLoader
 * set up in the constructor, and a tap on a tile opens VideoActivity with a live play URL and
 * records the video in HistoryShare.
 */
package com.telriria.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriria.client.AnimateDisplayListener;
import com.telriria.client.AppConfig;
import com.telriria.client.data.ListCellNews;
import com.telriria.client.data.ListCellVedio;
import com.telriria.client.data.ListNavData;
import com.telriria.client.player.VideoActivity;
import com.telriria.client.util.HistoryShare;
import com.telriria.lol.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ListLiveAdapter extends VedioListAdapter {

	static class ViewNewsHolder{
		LinearLayout llVedio;
		ListCellNews cellNews;
		TextView tvNewsTitle;
		TextView tvNewsDate;
	}
	
	/**
	 * Every image shows the load drawable while it loads, when its URI is empty and when loading
	 * fails. RGB_565 stores each pixel in 2 bytes instead of the 4 used by ARGB_8888.
	 */
	public ListLiveAdapter(Context context) {
		super(context);
		animateDisplayListener = new AnimateDisplayListener();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.load)
		.showImageForEmptyUri(R.drawable.load)
		.showImageOnFail(R.drawable.load)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer()).build();
		
		// Images download on three threads, and the weak-reference memory cache keeps only one
		// size of each image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.denyCacheImageMultipleSizesInMemory()
		.threadPoolSize(3)
		.memoryCache(new WeakMemoryCache())
		.build();
		
		// ImageLoader.getInstance returns the library's process-wide singleton, so every adapter
		// made this way shares this one loader.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@Override
	public String getDataUrl() {
		return AppConfig.getLiveUrl(0);
	}
	
	@Override
	public String getMoreDataUrl() {
		// The first page passes 0; later pages pass the videos shown.
		return AppConfig.getLiveUrl(getCellCount());
	}
	
	@Override
	public String getDataCacheKey() {
		// The key holds the parent's last item id, so each page of data is cached under its own
		// key.
		return "list_live_"+getLastItemId();
	}
	
	/**
	 * A null argument inflates a new row and puts one list_vedio_item tile inside each of llVedio1
	 * and llVedio2. A non-null row comes back unchanged because its tiles were added when it was
	 * first built.
	 */
	protected LinearLayout initView(LinearLayout listVedio){
		if(listVedio == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			listVedio = (LinearLayout) inflater.inflate(R.layout.list_live_row, null);
			LinearLayout llItem1 = (LinearLayout)listVedio.findViewById(R.id.llVedio1);
			LinearLayout llItem2 = (LinearLayout)listVedio.findViewById(R.id.llVedio2);
			LinearLayout item = (LinearLayout) inflater.inflate(R.layout.list_vedio_item, null);
			LinearLayout item2 = (LinearLayout) inflater.inflate(R.layout.list_vedio_item, null);
			llItem1.addView(item);
			llItem2.addView(item2);
		}else {
			System.out.println("has init");
		}
		return listVedio;
	}

	public View getNewsView(int position, LinearLayout listVedio, ViewGroup parent) {
		// The cast fails unless the item at this position is a ListCellNews.
		ListCellNews dataItem = (ListCellNews) getItem(position);
		listVedio.findViewById(R.id.llNav).setVisibility(View.GONE);
		listVedio.findViewById(R.id.llVedio).setVisibility(View.GONE);
		listVedio.findViewById(R.id.llList).setVisibility(View.VISIBLE);
		ViewNewsHolder holder = new ViewNewsHolder();
		holder.cellNews = dataItem;
		holder.tvNewsTitle = (TextView) listVedio.findViewById(R.id.tvNewsTitle);
		holder.tvNewsTitle.setText(dataItem.getTitle());
		return listVedio;
	}
	
	protected View getNavView(int position, View listVedio,
			ViewGroup parent)
	{
		// Only the navigation section is shown, and the parent fills it in.
		listVedio.findViewById(R.id.llNav).setVisibility(View.VISIBLE);
		listVedio.findViewById(R.id.llVedio).setVisibility(View.GONE);
		listVedio.findViewById(R.id.llList).setVisibility(View.GONE);
		return super.getNavView(position, listVedio, parent);
	}
	
	@Override
	protected View getVedioView(int position, LinearLayout listVedio,
			ViewGroup parent)
	{
		listVedio.findViewById(R.id.llNav).setVisibility(View.GONE);
		listVedio.findViewById(R.id.llVedio).setVisibility(View.VISIBLE);
		listVedio.findViewById(R.id.llList).setVisibility(View.GONE);
		
		// Each video row holds an array of items. The loop reads slots 0 and 1, so the array needs
		// at least two slots, and a null slot marks an empty tile.
		ListCellVedio[] dataItem = (ListCellVedio[]) getItem(position);
		int[] arId = {R.id.llVedio1,R.id.llVedio2};
		for(int i=0; i<arId.length; i++)
		{
			ListCellVedio vedio = dataItem[i];
			LinearLayout ll = (LinearLayout) listVedio.findViewById(arId[i]);
			// For the pair [a, null], tile 1 shows a and tile 2 is set INVISIBLE, which keeps its
			// space in the row. The break stops the loop at the first null slot.
			if(vedio == null)
			{
				System.out.println("live vedio null");
				ll.setVisibility(View.INVISIBLE);
				break;
			}
			else {
				ll.setVisibility(View.VISIBLE);
			}
			// A new holder is made on every bind and given to a new click listener, so a recycled
			// tile always plays the video it currently shows.
			ViewHolder holder = new ViewHolder();
			holder.cellVedio = vedio;
			holder.llVedio = ll;
			holder.llVedio.setOnClickListener(new PlayOnClickListener(holder));
			holder.ivVedio = (ImageView) ll.findViewById(R.id.ivVedio);
			imageLoader.displayImage(vedio.getImg(), holder.ivVedio, options);
			holder.tvVedio = (TextView) ll.findViewById(R.id.tvVedio);
			holder.tvVedio.setText(vedio.getName());
			holder.tvUpdatetime = (TextView) ll.findViewById(R.id.tvUpdatetime);
			holder.tvUpdatetime.setText(vedio.getUpdateTime());
			holder.tvVedioLength = (TextView) ll.findViewById(R.id.tvVedioLength);
			// The length text and the download icon are hidden on live tiles.
			holder.tvVedioLength.setVisibility(View.GONE);
			holder.ivDownload = (ImageView) ll.findViewById(R.id.ivDownload);
			holder.ivDownload.setVisibility(View.GONE);
		}
		return listVedio;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object dataItem = getItem(position);
		LinearLayout ll;
		if(convertView == null){
			ll = initView(null);
		}
		else {
			ll = (LinearLayout) convertView;
		}
		View item;
		// The classes are compared exactly, so a subclass of ListNavData or ListCellNews goes to
		// the video branch.
		if(dataItem.getClass() == ListNavData.class){
			item = getNavView(position, ll, parent);
			System.out.println("navview");
		}
		else if(dataItem.getClass() == ListCellNews.class){
			item = getNewsView(position, ll, parent);
			System.out.println("newsview");
		}
		else {
			item = getVedioView(position, ll, parent);
			System.out.println("vedioview");
		}
		return item;
	}
	
	public class PlayOnClickListener implements View.OnClickListener{
		private ViewHolder mViewHolder;
		public PlayOnClickListener(ViewHolder viewHolder){
			mViewHolder = viewHolder;
		}
		public void onClick(View v) {
			onClick(v, mViewHolder);
		}
		/**
		 * The video name goes in as an extra, and the stream comes from the play URL built from
		 * the video id. The video is added to history after the activity is started.
		 */
		public void onClick(View v, ViewHolder viewHolder){
			Intent intent = new Intent(mContext, VideoActivity.class);
			intent.putExtra("mVedioName", viewHolder.cellVedio.getName());
			intent.setData(Uri.parse(AppConfig.getLivePlayUrl(viewHolder.cellVedio.getVid())));
			mContext.startActivity(intent);
			
			HistoryShare history = new HistoryShare();
			history.update(viewHolder.cellVedio);
		}
		
	}
}
