/*
 * Lists the channels of one sub-channel, reusing the parent's row layout and cell binding. The
 * sub-channel id is read from args under the key id to build the request URLs and the cache key.
 * Header rows show only the name, with the more link hidden and no click listener attached.
 */
package com.telriria.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriria.client.AppConfig;
import com.telriria.client.data.ListNavData;
import com.telriria.lol.R;

public class ChannelMoreAdapter extends ChannelAdapter {

	String argChannelSubId = "id";

	public ChannelMoreAdapter(Context context) {
		super(context);
	}

	@Override
	public String getDataUrl() {
		// The first page always starts at offset 0.
		return AppConfig.getChannelMoreUrl(args.getInt(argChannelSubId), 0);
	}

	@Override
	public String getMoreDataUrl() {
		int channelSubId = args.getInt(argChannelSubId);
		// The offset counts channels, not rows: rows of 4, 4 and 2 give 10.
		return AppConfig.getChannelMoreUrl(channelSubId, getCellCount());
	}

	@Override
	public String getDataCacheKey() {
		int channelSubId = args.getInt(argChannelSubId);
		// Keys differ by sub-channel and by the getLastItemId value, so each of these is cached
		// separately.
		return "list_channel_more_id_" + channelSubId + "_" + getLastItemId();
	}

	@Override
	protected View getNavView(int position, View listVedio, ViewGroup parent) {
		if (listVedio == null) {
			listVedio = LayoutInflater.from(mContext).inflate(
					R.layout.list_vedio_item, null);
		}

		ListNavData dataItem = (ListNavData) getItem(position);
		NavViewHolder navViewHolder = new NavViewHolder();
		navViewHolder.llNav = (LinearLayout) listVedio.findViewById(R.id.llNav);
		navViewHolder.llNav.setVisibility(View.VISIBLE);
		listVedio.findViewById(R.id.llVedio).setVisibility(View.GONE);

		navViewHolder.tvChannelMore = (TextView) listVedio
				.findViewById(R.id.tvChannelMore);
		// The parent never touches tvChannelMore; here it is hidden explicitly.
		navViewHolder.tvChannelMore.setVisibility(View.GONE);

		TextView tvNavItem = (TextView) listVedio.findViewById(R.id.tvNavItem);
		tvNavItem.setText(dataItem.getNavName());
		return listVedio;
	}
}
