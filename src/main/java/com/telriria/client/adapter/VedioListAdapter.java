/*
 * Lists a channel's videos where each row is either a navigation header (a ListNavData item) or a
 * pair of videos (a two-slot ListCellVedio array). getView chooses by the item's runtime class,
 * and both kinds share one inflated row layout whose llNav and llVedio sections are shown or
 * hidden on each bind. Video cells keep their ViewHolders in the row's tag so recycled rows skip
 * view lookups. Tapping a cell's download icon queues a download through DownloadManager. Tapping
 * the cell plays the video, preferring a completed local file, then records it in history. URLs
 * and the cache key come from the channel id in args.
 */
package com.telriria.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriria.client.AppConfig;
import com.telriria.client.data.DownloadInfo;
import com.telriria.client.data.ListCellVedio;
import com.telriria.client.data.ListNavData;
import com.telriria.client.player.VideoActivity;
import com.telriria.client.util.CUtil;
import com.telriria.client.util.HistoryShare;
import com.telriria.lol.R;
import com.jallemex.lol.DownloadManager;

public class VedioListAdapter extends ListBaseAdapter {
    
    protected String argChannelId = "channel_id";
   
    public VedioListAdapter(Context context) {
        super(context);
    }
    
    @Override
    public String getDataUrl() {
        // The first page always starts at offset 0 for the channel taken from args.
        return AppConfig.getChannelVedioUrl(args.getInt(argChannelId), 0);
    }
    
    @Override
    public String getMoreDataUrl() {
        int channelId = args.getInt(argChannelId);

        // Offset is the videos shown, e.g. 9 videos in 5 rows give offset 9.
        return AppConfig.getChannelVedioUrl(channelId, getCellCount());
    }

    @Override
    public String getDataCacheKey() {
        // For example, channel 4 with last item id 120 gives "channel_list_4_120", so the key
        // changes as more items load.
        int channelId = args.getInt(argChannelId);
        return "channel_list_" + channelId + "_" + getLastItemId();
    }
    
    @Override
    public int getRowItemCount() {
        // Two videos per row, matching the two-slot ViewHolder array and the llVedio1 and llVedio2
        // containers.
        return 2;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {       
        
        Object dataItem = getItem(position);
        LinearLayout ll;
        View item;
        // A recycled row can hold either kind of item, because both binders reset the llNav and
        // llVedio visibility.
        if (convertView == null) {
            ll = initView(null);
        } else {
            ll = (LinearLayout) convertView;
        }
        
        // Exact class comparison: only items whose class is ListNavData itself get the header
        // layout, and every other item is cast to ListCellVedio[] in getVedioView.
        if(dataItem.getClass() == ListNavData.class){
            item = getNavView(position, ll, parent);
        }else{
            item =  getVedioView(position, ll, parent);
        }
     
        return item;
    }

    /**
     * Inflates the shared row and places one list_vedio_item into each video container; a non-null
     * argument is returned unchanged.
     */
    protected LinearLayout initView(LinearLayout listVedio) {
        if (listVedio == null) {
            listVedio = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_index_row, null);
            LinearLayout llItem1 = (LinearLayout)listVedio.findViewById(R.id.llVedio1);
            LinearLayout llItem2 = (LinearLayout)listVedio.findViewById(R.id.llVedio2);
        
            LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_vedio_item, null);
            LinearLayout item2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_vedio_item, null);
            llItem1.addView(item);
            llItem2.addView(item2);
        }
        return listVedio;
    }

    protected View getNavView(int position, View listVedio,
            ViewGroup parent) {
        ListNavData dataItem = (ListNavData) getItem(position);
        
        // The video holders in the tag are left alone, so the row can be rebound to videos later
        // without new lookups.
        listVedio.findViewById(R.id.llNav).setVisibility(View.VISIBLE);
        listVedio.findViewById(R.id.llVedio).setVisibility(View.GONE);
        
        TextView tvNavItem = (TextView)listVedio.findViewById(R.id.tvNavItem);
        tvNavItem.setText(dataItem.getNavName());
        return listVedio;
    }
    
    protected View getVedioView(int position, LinearLayout listVedio,
            ViewGroup parent) {

        listVedio.findViewById(R.id.llNav).setVisibility(View.GONE);
        listVedio.findViewById(R.id.llVedio).setVisibility(View.VISIBLE);
        
        // holders for both cells are cached in the row's tag
        ViewHolder[] viewHolder;
        Object tag = listVedio.getTag();
        if (tag != null) {
            viewHolder = (ViewHolder[]) tag;
        } else {
            viewHolder = new ViewHolder[2];
        }
        // When the video count is odd the last row's second slot is null, e.g. 9 videos give a
        // final row of [video 9, null].
        ListCellVedio[] dataItem = (ListCellVedio[]) getItem(position);
        for (int i = 0; i < 2; i++) {
            ListCellVedio vedio = dataItem[i];
            int id = R.id.llVedio1;
            switch (i) {
                case 0:
                    id = R.id.llVedio1;
                    break;
                case 1:
                    id = R.id.llVedio2;
                    break;
            }
            
            LinearLayout ll = (LinearLayout) listVedio.findViewById(id);
            // INVISIBLE keeps the empty cell's layout space, and the loop stops at the first empty
            // slot.
            if (vedio == null) {
                ll.setVisibility(View.INVISIBLE);
                break;
            }
            // Needed because a recycled row may have had this cell hidden on an earlier bind.
            ll.setVisibility(View.VISIBLE);
            ViewHolder holder;
            if (viewHolder[i] == null) {
                holder = new ViewHolder();
                holder.ivVedio = (ImageView)ll.findViewById(R.id.ivVedio);
                holder.tvVedio = (TextView) ll.findViewById(R.id.tvVedio);
                holder.tvUpdatetime = (TextView) ll.findViewById(R.id.tvUpdatetime);
                holder.tvVedioLength = (TextView) ll.findViewById(R.id.tvVedioLength);
                holder.ivDownload = (ImageView) ll.findViewById(R.id.ivDownload);
            } else {
                holder = viewHolder[i];
            }
            
            viewHolder[i] = holder;
            
            System.out.println("img:" + vedio.getImg());
            imageLoader.displayImage(vedio.getImg(), holder.ivVedio, options);

            holder.tvVedio.setText(vedio.getName());
            holder.tvUpdatetime.setText(vedio.getUpdateTime());
            holder.tvVedioLength.setText("时长" + vedio.getLenght());
            // Both listeners read holder.cellVedio at click time, and it is set just below, so a
            // click acts on the video most recently bound to this cell.
            holder.ivDownload.setOnClickListener(new DownloadOnClickListener(holder));
            
            holder.llVedio = ll;
            holder.llVedio.setOnClickListener(new PlayOnClickListener(holder));
            holder.cellVedio = vedio;
        }
        // Storing the array lets the next bind of this recycled row reuse the holders found above.
        listVedio.setTag(viewHolder);
        return listVedio;
    }
    
    static class ViewHolder{
        LinearLayout llVedio;
        ListCellVedio cellVedio;
        ImageView ivVedio;
        TextView tvVedio;
        TextView tvUpdatetime;
        TextView tvVedioLength;
        ImageView ivDownload;
    }
    
    private class DownloadOnClickListener implements View.OnClickListener{
        private ViewHolder mViewHolder;
        public DownloadOnClickListener(ViewHolder  viewHolder){
            mViewHolder = viewHolder;
        }
        @Override
        public void onClick(View v) {
            onClick(v, mViewHolder);
        }
        
        /**
         * The image URL is stored as the description, and the download URI is built from the video
         * id.
         */
        public void onClick(View v, ViewHolder viewHolder){
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.mTitle = viewHolder.cellVedio.getName();
            downloadInfo.mVedioId = viewHolder.cellVedio.getVid();
            downloadInfo.mDescription = viewHolder.cellVedio.getImg();
            downloadInfo.mUri = AppConfig.getDownloadUrl(downloadInfo.mVedioId);
            
            DownloadManager downloadManager = new DownloadManager(
                    mContext.getContentResolver(), mContext.getPackageName());
            downloadManager.startDownload(downloadInfo, mContext);
        }
    }
    
    public class PlayOnClickListener implements View.OnClickListener{
        private ViewHolder mViewHolder;
        public PlayOnClickListener(ViewHolder viewHolder){
            mViewHolder = viewHolder;
        }
        @Override
        public void onClick(View v) {
            onClick(v, mViewHolder);
        }
        
        /**
         * A local path is passed as the intent's data only when a download record exists, its
         * status is successful and the file is still on disk; otherwise VideoActivity gets only
         * the serialized cell.
         */
        public void onClick(View v, ViewHolder viewHolder){
            DownloadManager downloadManager = new DownloadManager(
                    mContext.getContentResolver(), mContext.getPackageName());
            DownloadInfo downloadInfo = downloadManager.getDownloadInfoByVedioId(
                    viewHolder.cellVedio.getVid(), mContext);
            
            // play the downloaded file if the download has completed
            String vedioLocalUri = "";
            if(downloadInfo != null && downloadInfo.mStatus == DownloadManager.STATUS_SUCCESSFUL){
                vedioLocalUri = downloadInfo.mFileName;
                if(!CUtil.fileIsExist(vedioLocalUri)){
                    // The toast warns that the downloaded video may have been moved or deleted,
                    // and playback then goes ahead without the local file.
                    Toast.makeText(mContext, "下载视频可能被移动或删除", Toast.LENGTH_LONG).show();
                    vedioLocalUri = "";
                }
            }

            Intent intent = new Intent(mContext, VideoActivity.class);
            if(vedioLocalUri != ""){            
                intent.setData(Uri.parse(vedioLocalUri));
            }
            
            Bundle bundel = new Bundle();
            bundel.putSerializable("vedio", viewHolder.cellVedio);
            intent.putExtras(bundel);
            mContext.startActivity(intent);
            // History is updated after the player activity is started, using the same cell passed
            // in the "vedio" extra.
            HistoryShare history = new HistoryShare();
            history.update(viewHolder.cellVedio);
        }
    }

}
