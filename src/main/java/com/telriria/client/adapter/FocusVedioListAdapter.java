/*
 * Lists videos from the followed authors. The author ids come from application data under "tags"
 * and are joined with commas. Request URLs and the cache key are built from that joined string.
 */
package com.telriria.client.adapter;

import android.content.Context;

import com.telriria.client.AppConfig;
import com.telriria.client.TelririaApplication;

import java.util.List;

/**
 * 关注视频list
 * 
 * 
 */
public class FocusVedioListAdapter extends VedioListAdapter {

	protected String argChannelId = "channel_id";	


	public FocusVedioListAdapter(Context context) {
		super(context);
	}


	@Override
	public String getDataUrl() {
		// The first page starts at offset 0.
		return AppConfig.getFocusVedioUrl(this.getFocusIds(), 0);
	}
	
	@Override
	public String getMoreDataUrl() {
		String focusIds =  this.getFocusIds();
		// The offset is the videos shown.
		return AppConfig.getFocusVedioUrl(focusIds, this.getCellCount());
	}

	@Override
	public String getDataCacheKey() {
		String focusIds = this.getFocusIds();
		// The ids are part of the key, so following or unfollowing an author reads a different
		// cache entry.
		return "channel_focusvediolist_" + focusIds + "_"
				+ this.getLastItemId();

	}

	@Override
	public String getDataCache() {
		return super.getDataCache(5 * 60);
	}

	@Override
	public String getDataCache(int timeout) {
		// Any timeout passed in is ignored; both getters use 300.
		return super.getDataCache(300);
	}
			
	/**
	 * Joins the stored tags in order, for example ["12","7"] gives "12,7". It returns an empty
	 * string when there are no tags.
	 */
	String getFocusIds(){
		
		String authorString = "";
		
	    List<String> mList = (List<String>) ((TelririaApplication) this.mContext.getApplicationContext()).getData("tags");
	    
	    if(mList != null){		    	
		    for (int i = 0; i < mList.size(); i++) {
		    	String curId = mList.get(i);
		    	authorString += authorString != ""?",":"";
		    	authorString += curId;	    	
		    	
		    }		    	
	    }
	    
	    return authorString;
	}
	
}
