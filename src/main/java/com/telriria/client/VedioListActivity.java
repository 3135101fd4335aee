/*
 * Shows one channel's video list screen. onCreate reads the channel id, the name and an optional
 * "showchannelinfo" flag from the launching intent, and adds a VedioListFragment for the list.
 * When the flag is "yes", it also fetches the channel header over HTTP and wires the subscribe
 * toggle. Subscriptions are push tags cached in the application object under "tags": initFocus
 * reads them, and a background thread rewrites them after each toggle, with a Handler carrying the
 * new label back to the UI thread. onResume rebuilds the bottom banner from the config's ad type,
 * and onDestroy destroys the AdView if one was made.
 */
package com.telriria.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.telriria.client.download.show.DownloadListActivity;
import com.telriria.lol.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VedioListActivity extends ActionBarActivity {
    /**
     * Loaded once in onCreate and read again by showBannerAD for the banner switch and the ad
     * type.
     */
    private AppConfig appconfig;
    /**
     * Channel id parsed from the intent; it goes to the fragment and the header request, and as a
     * string it is the push tag for subscribing.
     */
    protected int id;
    protected String name;
    // 是否展示频道信息
    protected boolean showChannelInfo = false;
    // 频道封面
    ImageView ivChannel;
    // 频道名字
    TextView tvChannelName;
    // 更新时间
    TextView tvChannelUpdatetime;
    // 视频总数
    TextView tvChannelCount;
    // 订阅
    TextView tvFocus;
    LinearLayout llChannelinfo;
    PushAgent mPushAgent;
    // 广告内容绑定的对象
    private View adViewBottom;
    /**
     * The same view as adViewBottom, looked up again as a RelativeLayout; showBannerAD empties and
     * refills it on each resume.
     */
    private RelativeLayout bannerContainer;
    /**
     * Built only when the ad type is "qq", and replaced on each resume that picks that type.
     */
    private BannerView banner;
    /**
     * Built only when the ad type is "baidu"; onDestroy destroys the last one assigned here.
     */
    private AdView adView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appconfig = AppConfig.getConfig(VedioListActivity.this);
        setContentView(R.layout.activity_vedio_list);

        ivChannel = (ImageView) findViewById(R.id.ivChannel);
        tvChannelName = (TextView) findViewById(R.id.tvChannelName);
        tvChannelUpdatetime = (TextView) findViewById(R.id.tvChannelUpdatetime);
        tvChannelCount = (TextView) findViewById(R.id.tvChannelCount);
        tvFocus = (TextView) findViewById(R.id.tvFocus);
        llChannelinfo = (LinearLayout) findViewById(R.id.llChannelinfo);
        // A missing or non-numeric "id" extra makes parseInt throw, so launchers must put the id
        // in as a decimal string, not an int extra.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        name = getIntent().getStringExtra("name");
        String channelinfo = getIntent().getStringExtra("showchannelinfo");
        // Only the exact string "yes" turns the header on; null or any other value hides
        // llChannelinfo, and since no request is made it stays hidden.
        if (channelinfo != null && channelinfo.equals("yes")) {
            this.showChannelInfo = true;
        } else {
            llChannelinfo.setVisibility(View.GONE);
        }

        // The header request and the subscribe click handler are set up on every creation, since
        // the views are new.
        if(showChannelInfo){
            loadChannelInfo(id);
            initFocus(id);
        }
        // This runs only on first creation, because after a restore the fragment manager brings
        // the list fragment back itself and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, VedioListFragment.newInstance(name, id)).commit();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The header starts with the intent's name; loadChannelInfo replaces it with the server's
        // typename once its response parses.
        setTitle(name);
        tvChannelName.setText(name);
        adViewBottom = findViewById(R.id.adViewBottom);
        AppConfig.getConfig(this);
        // The banner area starts hidden or shown from the banner switch; showBannerAD can hide it
        // again when no ad arrives.
        if (!appconfig.getADIsShow(AppConfig.AD_BANNER)) {
            adViewBottom.setVisibility(View.GONE);
        } else {
            adViewBottom.setVisibility(View.VISIBLE);
        }
        PushAgent.getInstance(this).onAppStart();
        // 广告
        bannerContainer = (RelativeLayout) this.findViewById(R.id.adViewBottom);
    }

    /**
     * Fetches the channel header asynchronously; a failed request hides the whole header block,
     * and a good one fills the name, update time, video count and cover.
     */
    private void loadChannelInfo(int id) {
        String dataUrl = AppConfig.getChannelInfoUrl(id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(dataUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                    Throwable error) {
                llChannelinfo.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                System.out.println("get sucess");
                // The body is decoded with the platform default charset before JSON parsing.
                String data = new String(response);
                try {
                    // The block is shown before parsing, so a full parse leaves it visible; a
                    // missing key throws JSONException and hides it again, possibly after some
                    // fields were already set.
                    llChannelinfo.setVisibility(View.VISIBLE);
                    JSONObject obj = new JSONObject(data);
                    String typename = obj.getString("typename");
                    String img = obj.getString("img");
                    String count = obj.getString("count");
                    String updatetime = obj.getString("updatetime");
                    
                    tvChannelName.setText(typename);
                    tvChannelUpdatetime.setText("更新时间:" + updatetime);
                    tvChannelCount.setText("视频总数:" + count);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The cover URL goes to the shared ImageLoader, which loads it into ivChannel
                    // on its own.
                    imageLoader.displayImage(img, ivChannel);

                } catch (JSONException e) {
                    e.printStackTrace();
                    llChannelinfo.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Marks the label as subscribed when the channel id is in the cached tag list, then installs a
     * click handler that toggles the tag on a background thread.
     */
    void initFocus(final int channelId) {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        PushAgent.getInstance(this).onAppStart();
        TelririaApplication appstate = (TelririaApplication)getApplication();
        List<String> mList = (List<String>)appstate.getData("tags");
        // Until something stores a list under "tags", this check is skipped and the label keeps
        // its layout text.
        if(mList != null){
        for(int i=0;i<mList.size();i++){
            String curId = mList.get(i);
            Log.e(">>>>>>>>>>>>>>>>>", "push>>>>>>>" + curId);
            // Tags are compared as strings, so channel 12 matches only the tag "12".
            if(curId.equals(String.valueOf(channelId))){
                tvFocus.setText("已订阅");
                tvFocus.setTextColor(Color.parseColor("#5fffffff"));
            }
        }
        }
        
        // Created here on the UI thread, so handleMessage runs there and may set tvFocus; the
        // worker thread only posts the new label through it.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String val = msg.getData().getString("value");
                tvFocus.setText(val);
                if(val == "订阅"){
                    tvFocus.setTextColor(Color.parseColor("#eeffffff"));
                }else{
                    tvFocus.setTextColor(Color.parseColor("#5fffffff"));
                }
            }
        };
        // Picks delete or add from the label's current text, then re-reads the full tag list into
        // the application cache so a later initFocus sees the change.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle data = new Bundle();
                try {
                    if(tvFocus.getText().equals("已订阅")){
                        mPushAgent.getTagManager().delete(String.valueOf(channelId));
                        data.putString("value", "订阅");
                    }else{
                        mPushAgent.getTagManager().add(String.valueOf(channelId));
                        data.putString("value", "已订阅");
                    }
                    List<String> mList = mPushAgent.getTagManager().list();
                    TelririaApplication appstate = (TelririaApplication)getApplication();
                    appstate.setData("tags", mList);
                    msg.setData(data);
                    // The label changes only after the add or delete and the list call succeed; on
                    // any exception the trace is printed, no message is sent and the text stays as
                    // it was.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts its own new thread running the same runnable.
                new Thread(runnable).start();
            }
        });
    }

    /*
     * 底部横幅广告
     */
    private void showBannerAD() {
        // With banners switched on, the AD_TYPE value picks "qq" or "baidu"; any other value,
        // including the default when the key is absent, adds nothing and leaves the area as
        // onCreate set it.
        if (appconfig.getADIsShow(AppConfig.AD_BANNER)) {
            String adTypeString = appconfig.getConfigString(AppConfig.AD_TYPE, "");
            Log.e(">>>>>>>>>>>>>>>>", ">>>>>>>>>>"+adTypeString);
            if (adTypeString.equals("qq")) {
                // banner
                this.banner = new BannerView(this, ADSize.BANNER, "YOUR_QQ_APP_ID", "YOUR_QQ_BANNER_POS_ID");
                this.banner.setRefresh(30);
                // 注意：如果开发者的banner不是始终展示在屏幕中的话，请关闭自动刷新，否则将导致曝光率过低。
                // 并且应该自行处理：当banner广告区域出现在屏幕后，再手动loadAD。
                this.banner.setShowClose(true);
                this.banner.setADListener(new AbstractBannerADListener() {

                    @Override
                    public void onNoAD(int errorCode) {
                        Log.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
                        // When no ad is available, the whole bottom area is hidden rather than
                        // left blank.
                        adViewBottom.setVisibility(View.GONE);
                    }

                    @Override
                    public void onADReceiv() {
                        Log.i("AD_DEMO", "ONBannerReceive");
                    }
                });
                // The container is emptied first because this method runs on every onResume;
                // otherwise banners would pile up.
                bannerContainer.removeAllViews();
                adViewBottom.setVisibility(View.VISIBLE);
                bannerContainer.addView(banner);
                banner.loadAD();
            } else if (adTypeString.equals("baidu")) {
                /**
                 * 创建AdView
                 * 
                 * @param context
                 *            Context环境变量
                 * @param placeId
                 *            百度移动联盟反馈中获取的广告代码adPlaceId和在SDK初始化时指定的adPlaceId是同一个，此处adPlaceId使用string类型
                 */
                this.adView = new AdView(VedioListActivity.this, "YOUR_BAIDU_AD_PLACE_ID");
                /**
                 * 设置监听器
                 */
                this.adView.setListener(new AdViewListener() {

                    @Override
                    public void onAdSwitch() {
                        Log.w("", "onAdSwitch");
                    }

                    @Override
                    public void onAdShow(JSONObject info) {
                        Log.w("", "onAdShow " + info.toString());
                    }

                    @Override
                    public void onAdReady(AdView adView) {
                        Log.w("", "onAdReady " + adView);
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        Log.w("", "onAdFailed " + reason);
                        // A failed load hides the bottom area, as the other branch's no-ad
                        // callback does.
                        adViewBottom.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClick(JSONObject info) {
                    }
                });

                // As in the other branch, the container is emptied before the new AdView is added,
                // so repeated resumes keep one banner in it.
                bannerContainer.removeAllViews();
                adViewBottom.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                bannerContainer.addView(this.adView);

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is rebuilt on each resume, so a changed ad config shows when the screen
        // returns to the foreground.
        showBannerAD();
        TCAgent.onResume(this);
        // The page label here must match the one in onPause so the start and end analytics calls
        // pair up.
        TCAgent.onPageStart(this, "频道-" + name);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, "频道-" + name);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items itself and returns true so the menu is displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        System.out.println(id);
        // Each matched item opens its screen and returns true, except search, which starts
        // SearchActivity and then falls through to the superclass call.
        if (id == R.id.action_download) {
            System.out.println("select");
            Intent mainIntent = new Intent(VedioListActivity.this, DownloadListActivity.class);
            VedioListActivity.this.startActivity(mainIntent);
            return true;
        } else if (id == R.id.action_search) {
            Intent mainIntent = new Intent(VedioListActivity.this, SearchActivity.class);
            VedioListActivity.this.startActivity(mainIntent);
        } else if (id == R.id.action_setting) {
            Intent mainIntent = new Intent(VedioListActivity.this, SettingsActivity.class);
            VedioListActivity.this.startActivity(mainIntent);
            return true;
        } else if (id == android.R.id.home) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and only finishes this
            // activity.
            finish();
            return true;
        } else if (id == R.id.action_history) {
            Intent mainIntent = new Intent(VedioListActivity.this, HistoryActivity.class);
            VedioListActivity.this.startActivity(mainIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Only the AdView is destroyed here; it stays null when no "baidu" banner was built.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

}
