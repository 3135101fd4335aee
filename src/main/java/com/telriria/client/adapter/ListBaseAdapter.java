/*
 * Base adapter that holds the list rows, the paging state, a string cache and the image loading
 * setup. dataList holds every row, including ads; adDataList also records the ads, so non-ad items
 * can be counted. Subclasses supply the page URLs, the items per row and the cache key. Callers
 * fill rows with addData and addAdData and track paging with page, isLast and lastItemId. The page
 * data is cached in DBCache under the subclass key, and it is written only while lastItemId is 0.
 */
package com.telriria.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;

import com.telriria.client.AnimateDisplayListener;
import com.telriria.client.db.DBCache;
import com.telriria.lol.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public abstract class ListBaseAdapter extends BaseAdapter {

	protected Context mContext;

	// 存放列表项的结果 包括Cell、Ad
	protected ArrayList<Object> dataList;

	// 存放广告结果 包括AD
	protected ArrayList<Object> adDataList;

	/**
	 * Set by setArgs and may stay null. Subclasses read their own keys from it.
	 */
	protected Bundle args;

	// 当前页
	protected int page = 0;

	// 是否是最后一页
	protected boolean isLast = false;

	// 最后一个item索引值
	protected int lastItemId = 0;

	protected DBCache dbCache = null;

	protected String TAG = "ListBaseAdapter";

	// 列表每一项展示数据的图片缓存控制
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected AnimateDisplayListener animateDisplayListener;
	protected ImageScaleType imageScaleType = ImageScaleType.EXACTLY;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public ListBaseAdapter(Context context) {
		// Must be set before init, because the image loader configuration is built from mContext.
		this.mContext = context;
		this.init();
		dbCache = new DBCache(context);

	}

	/**
	 * 初始化
	 */
	protected void init() {
		dataList = new ArrayList<Object>();
		adDataList = new ArrayList<Object>();
		// 加载缓存图片
		animateDisplayListener = new AnimateDisplayListener();
		// Uses the same placeholder image while loading, for an empty URI and on failure. Images
		// are decoded as RGB_565 and cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load)
				.showImageForEmptyUri(R.drawable.load)
				.showImageOnFail(R.drawable.load).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(imageScaleType).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		// Three loader threads, a weak-reference memory cache, and one cached size per image in
		// memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(3).memoryCache(new WeakMemoryCache()).build();
		// The loader is a shared singleton, and each adapter that is constructed calls init on it
		// with a new configuration.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config); // do it in your application
	}

	// 获取数据列表URL
	public abstract String getDataUrl();

	// 获取更多URL
	public abstract String getMoreDataUrl();

	// 多少个条目合并成1个
	public abstract int getRowItemCount();

	// 缓存key
	public abstract String getDataCacheKey();

	/**
	 * 设置缓存
	 * 
	 * @param value
	 */
	public void setDataCache(String value) {
		// 只缓存首次加载的数据
		if (this.getLastItemId() == 0) {
			// A null key turns caching off for that subclass.
			String cacheKey = this.getDataCacheKey();
			if (cacheKey != null) {
				Log.e(TAG, "设置缓存key:" + cacheKey);
				dbCache.set(cacheKey, value);
			}
		}
	}

	/**
	 * 获取缓存
	 */
	public String getDataCache() {
		String cacheKey = this.getDataCacheKey();
		String cache = null;

		if (cacheKey == null) {
			cache = null;
		} else {
			Log.e(TAG, "获取缓存key:" + cacheKey);
			cache = dbCache.get(cacheKey);
		}

		return cache;
	}

	/**
	 * 获取缓存 自定义超时时间
	 * 
	 * @param timeout
	 * @return
	 */
	public String getDataCache(int timeout) {

		String cacheKey = this.getDataCacheKey();
		String cache = null;

		if (cacheKey == null) {
			cache = null;
		} else {
			Log.e(TAG, "获取缓存key:" + cacheKey);
			// Unlike the no-argument version, the timeout is passed through to the cache lookup.
			cache = dbCache.get(cacheKey, timeout);
		}

		return cache;
	}

	/**
	 * 是否是最后一页
	 * 
	 * @return
	 */
	public boolean getIsLast() {
		return isLast;
	}

	/**
	 * 设置是否是最后一页
	 * 
	 * @param isLast
	 */
	public void setIsLast(boolean isLast) {
		this.isLast = isLast;
	}

	/**
	 * 获取当前页码
	 * 
	 * @return
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 设置当前页
	 * 
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 加页
	 */
	public void pageIncr() {
		this.page = this.page + 1;
	}

	/**
	 * 获取最新的ID、
	 * 
	 * @return
	 */
	public int getLastItemId() {
		return lastItemId;
	}

	/**
	 * 设置最后一个元素的ID
	 * 
	 * @param lastItemId
	 */
	public void setLastItemId(int lastItemId) {
		this.lastItemId = lastItemId;
	}

	/**
	 * 设置参数
	 * 
	 * @param bundle
	 */
	public void setArgs(Bundle bundle) {
		this.args = bundle;
	}

	/**
	 * 添加一条数据
	 * 
	 * @param item
	 */
	public void addData(Object item) {
		// Ads must also be added here, since getNoAdCount subtracts adDataList from this list's
		// size.
		this.dataList.add(item);

	}

	/**
	 * 清空所有数据
	 */
	public void clearAllData() {
		// New lists are made rather than cleared. The list is not notified, and page and
		// lastItemId are not reset.
		this.dataList = new ArrayList<Object>();
		this.adDataList = new ArrayList<Object>();
	}

	/**
	 * 增加广告
	 */
	public void addAdData(Object item) {
		this.adDataList.add(item);
	}

	/**
	 * 获取广告以外的数据格式
	 * 
	 * @return
	 */
	public int getNoAdCount() {
		// For example, 22 rows with 2 ads give 20. This holds only if each ad was also added with
		// addData.
		return this.dataList.size() - this.adDataList.size();
	}

	/**
	 * Counts the items in the rows of a grouped list, leaving out ads, nav rows and empty slots:
	 * rows [v,v], nav, [v,null] give 3, the base of the next page's offset.
	 */
	public int getCellCount() {
		int count = 0;
		for (Object row : this.dataList) {
			// Rows that are not arrays, such as headers, ads or single cells, add nothing to the
			// count.
			if (row instanceof Object[]) {
				for (Object cell : (Object[]) row) {
					if (cell != null)
						count++;
				}
			}
		}
		return count;
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the item id.
		return position;
	}

	/**
	 * Returns the live list, so changes by the caller affect what the adapter shows.
	 */
	public ArrayList<Object> getDataList() {
		return dataList;
	}
}
