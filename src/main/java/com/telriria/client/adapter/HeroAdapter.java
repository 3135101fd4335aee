/*
 * Shows heroes four to a row, with letter header rows between groups. Each list item is either a
 * ListNavData header or a ListCellHero array for one row. getView picks the matching binder and
 * reuses a row built by initView with four item slots. Request URLs and the cache key include a
 * search word taken from args. Tapping a hero's image opens VedioListActivity with that hero's id
 * and name.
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
import com.telriria.client.VedioListActivity;
import com.telriria.client.data.ListCellHero;
import com.telriria.client.data.ListNavData;
import com.telriria.lol.R;

/**
 * 英雄list
 * 
 * 
 */
public class HeroAdapter extends ListBaseAdapter {

	/**
	 * The args key that holds the search word.
	 */
	protected String SearchWord = "SearchWord";


	public HeroAdapter(Context context) {
		super(context);
	}


	@Override
	public String getDataUrl() {
		String word = this.getWord();
		return AppConfig.getHeroTypeUrl(0, word);
	}
	
	@Override
	public String getMoreDataUrl() {
		String word = this.getWord();
		// The offset counts heroes, not rows: letter headers and empty slots are left out.
		return AppConfig.getHeroTypeUrl(this.getCellCount(), word);
	}

	@Override
	public int getRowItemCount() {
		// Four heroes per row, which matches the four slots filled by initView and getVedioView.
		return 4;
	}
	
	@Override
	public String getDataCacheKey() {
		String word = this.getWord();
		// The key changes with both the paging position and the search word.
		return "list_hero_" + this.getLastItemId()+"_"+word;

	}
	
	/**
	 * Returns an empty string when args is null or has no search word, so the URLs and the cache
	 * key never contain "null".
	 */
	public String getWord() {
		 String word = "";
		if (args != null) {
			word = args.getString(SearchWord);
			if (word == null) {
				word = "";	
			} 
		}
		return word;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each item is either a ListNavData header or a ListCellHero[] row.
		Object dataItem = this.getItem(position);
		
		LinearLayout ll = null;
		if (convertView == null) {
			ll = this.initView(null);
		} else {
			ll = (LinearLayout) convertView;
		}
		
		View item = null;
		// 如果是导航数据
		if (dataItem.getClass() == ListNavData.class) {
			// ll is never null here, so getNavView skips its own inflate and binds the header into
			// the reused four-slot row.
			item = getNavView(position, ll, parent);
		} else {
			item = getVedioView(position, ll, parent);
		}

		return item;
		
	}
		
	/**
	 * Builds the row only when passed null. It inflates the row layout and puts one hero item view
	 * into each of the four slots; a non-null view is returned unchanged.
	 */
	protected LinearLayout initView(LinearLayout listVedio) {
		if (listVedio == null) {
			listVedio = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_hero_row, null);
			
			LinearLayout llItem1 = (LinearLayout) listVedio.findViewById(R.id.llItem1);
			LinearLayout llItem2 = (LinearLayout) listVedio.findViewById(R.id.llItem2);
			LinearLayout llItem3 = (LinearLayout) listVedio.findViewById(R.id.llItem3);
			LinearLayout llItem4 = (LinearLayout) listVedio.findViewById(R.id.llItem4);
			
			// 第一个
			LinearLayout item =  (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_hero_item, null);	
					
			// 第二个
			LinearLayout item2 =  (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_hero_item, null);			

			// 第3个
			LinearLayout item3 =  (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_hero_item, null);

			// 第4个
			LinearLayout item4 =  (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_hero_item, null);
			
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
	 * 导航数据
	 * 
	 * @param listHero
	 * @param parent
	 * @return
	 */
	protected View getNavView(int position, View listHero, ViewGroup parent) {

		if (listHero == null) {
			listHero = LayoutInflater.from(mContext).inflate(
					R.layout.list_hero_item, null);
		}

		ListNavData dataItem = (ListNavData) this.getItem(position);

		listHero.findViewById(R.id.llNav)
				.setVisibility(View.VISIBLE);
		listHero.findViewById(R.id.llVedio)
				.setVisibility(View.GONE);

		TextView tvNavItem = ((TextView) listHero.findViewById(R.id.tvNavItem));
		tvNavItem.setText(dataItem.getNavName());

		return listHero;
	}



	protected View getVedioView(int position, LinearLayout listHero, ViewGroup parent) {

		// The header part is hidden and the hero part shown, because the same row may have shown a
		// header before.
		listHero.findViewById(R.id.llNav)
				.setVisibility(View.GONE);
		listHero.findViewById(R.id.llVedio)
				.setVisibility(View.VISIBLE);

		// 可能会有 2、3、4个
		ListCellHero[] dataItemList = (ListCellHero[]) this.getItem(position);

		for (int i = 0; i < 4; i++) {
			
			// Maps the loop index 0 to 3 onto the four slot containers.
			int id = R.id.llItem1;
			switch( i ){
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

			ListCellHero heroItem = dataItemList[i];

			LinearLayout l = (LinearLayout) listHero
					.findViewById(id);
			
			// 如果item没找到
			if (heroItem == null) {
				// INVISIBLE rather than GONE keeps the empty slot's width, so the columns stay
				// aligned on a short last row.
				l.setVisibility(View.INVISIBLE);
			} else {
				l.setVisibility(View.VISIBLE);
			
				
				// Each filled slot gets its own holder, and the click listener captures it.
				ViewHolder holder = new ViewHolder();
				holder.cellHero = heroItem;				
				
				holder.ivHero = (ImageView) l.findViewById(R.id.ivHero);
				imageLoader.displayImage(heroItem.getImg(),holder.ivHero, options);
				
				holder.ivHero.setOnClickListener(new MyHeroOnClickListener(holder));				

				// 英雄名字
				holder.tvHeroName = ((TextView) l.findViewById(R.id.tvHreoName));
				holder.tvHeroName.setText(heroItem.getName());

				// 英雄昵称
				holder.tvHeroNickName = ((TextView) l
						.findViewById(R.id.tvHreoNickName));
				holder.tvHeroNickName.setText(heroItem.getNickName());

			}

		}

		return listHero;
	}
	
	
	
	
	/**
	 * 点击事件
	 * 
	 */
	protected class MyHeroOnClickListener implements View.OnClickListener {

		protected ViewHolder holder;
		public MyHeroOnClickListener(ViewHolder holder) {			
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			onCLick(view, holder);

		}

		/**
		 * The hero id is passed as a string extra together with the name.
		 */
		public void onCLick(View view, final ViewHolder holder) {
			Intent intent = new Intent(mContext, VedioListActivity.class);
			intent.putExtra("id", String.valueOf(holder.cellHero.getId()));
			intent.putExtra("name", holder.cellHero.getName());
			mContext.startActivity(intent);
			
		}

	}

	static class ViewHolder {
		ImageView ivHero;
		
		TextView tvHeroName;
		TextView tvHeroNickName;
		
		ListCellHero cellHero;
	}


}
