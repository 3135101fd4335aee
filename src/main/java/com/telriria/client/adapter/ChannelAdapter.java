/*
 * Shows channels as a list whose rows are either a navigation header or four channel cells.
 * getView builds or reuses a row layout that holds both a header and four cells. It takes the
 * header branch when the item's exact class is ListNavData and the cell branch otherwise, and
 * switches which half of the row is visible. Each bind creates a fresh holder that captures the
 * item for a click listener: a header opens ChannelMoreActivity and a cell opens
 * VedioListActivity, both with the id and name as extras.
 */
package com.telriria.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriria.client.AppConfig;
import com.telriria.client.ChannelMoreActivity;
import com.telriria.client.VedioListActivity;
import com.telriria.client.data.ListCellVedio;
import com.telriria.client.data.ListNavData;
import com.telriria.lol.R;

public class ChannelAdapter extends ListBaseAdapter {
	public ChannelAdapter(Context context) {
		super(context);
		init();
	}

	@Override
	public String getDataUrl() {
		return AppConfig.getChannelUrl();
	}

	@Override
	public String getMoreDataUrl() {
		return AppConfig.getChannelUrl();
	}

	@Override
	public int getRowItemCount() {
		// Kept equal to the four cell slots that initView builds and getVedioView fills.
		return 4;
	}

	@Override
	public String getDataCacheKey() {
		return "list_channel";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object dataItem = getItem(position);
		View item = null;

		LinearLayout ll = null;
		// A new row is inflated with all four cells already in place; a recycled row is reused as
		// is, so the branches below must reset any visibility the previous item left.
		if (convertView == null) {
			ll = this.initView(null);
		} else {
			ll = (LinearLayout) convertView;
		}

		// The test is on the exact class, so a subclass of ListNavData would take the cell branch.
		if (dataItem.getClass() == ListNavData.class) {
			item = getNavView(position, ll, parent);
		} else {
			item = getVedioView(position, ll, parent);
		}

		return item;
	}

	/**
	 * With null, inflates list_channel_row and puts one list_channel_item inside each of llItem1
	 * to llItem4, so the lookups of ivChannel and tvChannelName in getVedioView find their views;
	 * a non-null layout is returned untouched.
	 */
	protected LinearLayout initView(LinearLayout listVedio) {
		if (listVedio == null) {
			listVedio = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_channel_row, null);

			LinearLayout llItem1 = (LinearLayout) listVedio
					.findViewById(R.id.llItem1);
			LinearLayout llItem2 = (LinearLayout) listVedio
					.findViewById(R.id.llItem2);
			LinearLayout llItem3 = (LinearLayout) listVedio
					.findViewById(R.id.llItem3);
			LinearLayout llItem4 = (LinearLayout) listVedio
					.findViewById(R.id.llItem4);

			LinearLayout item = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.list_channel_item, null);
			LinearLayout item2 = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.list_channel_item, null);
			LinearLayout item3 = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.list_channel_item, null);
			LinearLayout item4 = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.list_channel_item, null);
			llItem1.addView(item);
			llItem2.addView(item2);
			llItem3.addView(item3);
			llItem4.addView(item4);
		} else {
			System.out.println("has init");
		}
		return listVedio;
	}

	/**
	 * getView always passes a non-null row, so the inflate branch only runs for other callers. The
	 * video half is hidden so that a row recycled from a cell row shows only the header.
	 */
	protected View getNavView(int position, View listVedio, ViewGroup parent) {
		if (listVedio == null) {
			listVedio = LayoutInflater.from(mContext).inflate(
					R.layout.list_vedio_item, null);
		}

		ListNavData dataItem = (ListNavData) getItem(position);
		// The holder is new on each bind and is kept only by the listener, so a click opens the
		// entry that was bound at that moment even after the row is recycled.
		NavViewHolder navViewHolder = new NavViewHolder();
		navViewHolder.listNavData = dataItem;
		navViewHolder.llNav = (LinearLayout) listVedio.findViewById(R.id.llNav);
		navViewHolder.llNav.setVisibility(View.VISIBLE);
		listVedio.findViewById(R.id.llVedio).setVisibility(View.GONE);

		navViewHolder.llNav
				.setOnClickListener(new MyChannelMoreOnClickListener(
						navViewHolder));

		TextView tvNavItem = (TextView) listVedio.findViewById(R.id.tvNavItem);
		tvNavItem.setText(dataItem.getNavName());
		return listVedio;
	}

	protected View getVedioView(int position, LinearLayout listVedio,
			ViewGroup parent) {
		// Both halves are reset because the row may last have shown a header.
		listVedio.findViewById(R.id.llNav).setVisibility(View.GONE);
		listVedio.findViewById(R.id.llVedio).setVisibility(View.VISIBLE);
		// Each cell item must be an array with at least four entries, and a null entry leaves a
		// blank slot: three channels followed by null show three cells and hide the fourth.
		ListCellVedio[] dataItemList = (ListCellVedio[]) getItem(position);

		ViewHolder holder = null;
		for (int i = 0; i < 4; i++) {

			int id = R.id.llItem1;

			switch (i) {
			case 0:
				id = R.id.llItem1;
				break;
			case 1:
				id = R.id.llItem2;
				break;
			case 2:
				id = R.id.llItem3;
				break;
			case 3:
				id = R.id.llItem4;
				break;
			}

			ListCellVedio vedioItem = dataItemList[i];

			LinearLayout l = (LinearLayout) listVedio.findViewById(id);

			if (vedioItem == null) {
				// INVISIBLE keeps the slot's space in the row, unlike GONE.
				l.setVisibility(View.INVISIBLE);
			} else {
				l.setVisibility(View.VISIBLE);
				holder = new ViewHolder();
				holder.cellVedio = vedioItem;
				holder.ivChannel = (ImageView) l.findViewById(R.id.ivChannel);
				imageLoader.displayImage(vedioItem.getImg(), holder.ivChannel,
						options);
				holder.ivChannel
						.setOnClickListener(new MyChannelOnClickListener(
								holder));

				holder.tvChannelName = (TextView) l
						.findViewById(R.id.tvChannelName);
				holder.tvChannelName.setText(vedioItem.getName());
			}
		}

		return listVedio;
	}

	class MyChannelMoreOnClickListener implements View.OnClickListener {
		NavViewHolder holder = null;

		public MyChannelMoreOnClickListener(NavViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			onCLick(view, holder);
		}

		/**
		 * Sends the nav id, converted to a string, and the nav name under the keys id and name.
		 */
		public void onCLick(View view, NavViewHolder holder) {
			Intent intent = new Intent(mContext, ChannelMoreActivity.class);
			intent.putExtra("id", String.valueOf(holder.listNavData.getNavId()));
			intent.putExtra("name", holder.listNavData.getNavName());
			mContext.startActivity(intent);
		}
	}

	class MyChannelOnClickListener implements View.OnClickListener {
		ViewHolder holder = null;

		public MyChannelOnClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			onCLick(view, holder);
		}

		public void onCLick(View view, ViewHolder holder) {
			Intent intent = new Intent(mContext, VedioListActivity.class);
			intent.putExtra("id", String.valueOf(holder.cellVedio.getVid()));
			intent.putExtra("name", holder.cellVedio.getName());
			// Adds a third extra, showchannelinfo set to yes, which the header listener does not
			// send.
			intent.putExtra("showchannelinfo", "yes");

			mContext.startActivity(intent);
			System.out.println(holder.cellVedio.getName());
		}
	}

	/**
	 * Only ivChannel, tvChannelName and cellVedio are set by this adapter.
	 */
	static class ViewHolder {
		LinearLayout llVedio;
		ImageView ivChannel;
		TextView tvChannelName;
		ImageView ivDownload;
		ListCellVedio cellVedio;
	}

	static class NavViewHolder {
		LinearLayout llNav;
		ListNavData listNavData;
		TextView tvChannelMore;
	}
}
