/*
 * Lists the latest videos. The first page is requested from offset 0 and each further page from
 * the number of videos already shown. Pages are cached under a key that includes the last item id.
 */
package com.telriria.client.adapter;

import android.content.Context;

import com.telriria.client.AppConfig;

/**
 * 最新更新list
 * 
 * 
 */
public class ListIndexAdapter extends VedioListAdapter {

	public ListIndexAdapter(Context context) {
		super(context);

	}
	
	@Override
	public String getDataUrl() {
		return AppConfig.getIndexUrl(0);
	}
	
	@Override
	public String getMoreDataUrl() {
		// The offset is the videos shown, ads left out.
		return AppConfig.getIndexUrl(this.getCellCount());
	}
	
	@Override
	public String getDataCacheKey() {
		
		// The key changes with lastItemId, but setDataCache writes only while it is 0.
		return "list_index_" + this.getLastItemId();	
	}
}
