/*
 * Supplies one news item per list row, building page URLs and a cache key from a type id read from
 * the adapter's args bundle. getView binds each row's title, update time and image, and attaches a
 * click listener that opens NewsDetailActivity for the bound item. getTypeId is shared by both URL
 * methods and the cache key, so every page requested and cached by one adapter uses the same type.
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
import com.telriria.client.NewsDetailActivity;
import com.telriria.client.data.ListCellNews;
import com.telriria.lol.R;

public class NewsAdapter extends ListBaseAdapter{
    
    String argTypeId = "typeid";
    public NewsAdapter(Context context) {
        super(context);
    }
    
    /**
     * Falls back to 0 when args is null, and Bundle.getInt also gives 0 when the "typeid" key is
     * absent, so a missing type behaves like type 0.
     */
    public int getTypeId(){
        int typeId = 0;
        if(args != null){
            typeId = args.getInt(argTypeId);
            
        }
        return typeId;
    }
    
    @Override
    public String getDataUrl() {
        return AppConfig.getNewsUrl(0, getTypeId());
    }

    @Override
    public String getMoreDataUrl() {
        // With one item per row the offset is just getNoAdCount(); for example, 20 gives offset 1
        // * 20 = 20.
        return AppConfig.getNewsUrl(getRowItemCount() * getNoAdCount(), getTypeId());
    }

    @Override
    public int getRowItemCount() {
        return 1;
    }

    @Override
    public String getDataCacheKey() {
        // The key follows the last item id, e.g. last id 57 and type 3 give "news_list_57_3".
        int lastId = getLastItemId();
        String tagString = "news_list_" + lastId + "_" + getTypeId();
        System.out.println(tagString);
        return tagString;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListCellNews dataItem = (ListCellNews) getItem(position);
        
        LinearLayout ll;
        // A recycled row is reused as is; only a fresh row is inflated, with no parent.
        if(convertView == null){
            ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_news_row, null);
        }else{
            ll = (LinearLayout) convertView;
        }
        
        // The holder is rebuilt on every bind and never stored on the row, so the lookups below
        // run on each call.
        ViewHolder holder = new ViewHolder();
        holder.cellNews = dataItem;
        holder.tvNewsTitle = (TextView) ll.findViewById(R.id.tvNewsTitle);
        holder.tvNewsTitle.setText(dataItem.getTitle());
        
        holder.tvNewsDate = (TextView) ll.findViewById(R.id.tvNewsDate);
        holder.tvNewsDate.setText(dataItem.getUpdateTimeStr());
        
        holder.tvNewsPhoto = (ImageView)ll.findViewById(R.id.tvNewsPhoto);
        
        imageLoader.displayImage(dataItem.getImg(), holder.tvNewsPhoto, options);
        
        // The listener is replaced on each bind so a click always opens the item shown now, not
        // one bound earlier to this recycled row.
        ll.setOnClickListener(new MyNewsOnClickListener(holder));
        
        return ll;
    }
    
    static class ViewHolder{
        LinearLayout llVedio;
        ListCellNews cellNews;
        TextView tvNewsTitle;
        ImageView tvNewsPhoto;
        TextView tvNewsDate;
    }
    
    class MyNewsOnClickListener implements View.OnClickListener{
        
        ViewHolder  holder=null;
        public MyNewsOnClickListener(ViewHolder holder){
            this.holder = holder;
        }
        @Override
        public void onClick(View view) {
            onCLick(view,holder);
        }
        
        /**
         * The id is sent as a String extra alongside the title, both taken from the item captured
         * when the row was bound.
         */
        public void onCLick(View view,ViewHolder holder){
            Intent intent = new Intent(mContext, NewsDetailActivity.class);
            intent.putExtra("id", String.valueOf(holder.cellNews.getId()));
            intent.putExtra("title", holder.cellNews.getTitle());
            mContext.startActivity(intent);
       
        }
        
    }
    
}
