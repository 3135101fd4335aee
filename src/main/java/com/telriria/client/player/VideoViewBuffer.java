/*
 * Runs a full-screen, landscape player activity on the Vitamio VideoView, playing either a local
 * file or a remote stream named in the launching intent's extras. Player callbacks for completion,
 * error and info post message codes to mUIHandler, which shows the end or retry panel or restarts
 * playback on the UI thread. mLastPos and liveRetryTime are shared state: rate reports update the
 * position and reset the retry counter, onPause saves the position, and onResume and error retries
 * seek back to it for non-live video. The download buttons on the controller and on the end panel
 * both use MyDownloadListener to queue the video for download.
 */
package com.telriria.client.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telriria.client.AppConfig;
import com.telriria.client.data.DownloadInfo;
import com.telriria.lol.R;
import com.jallemex.lol.DownloadManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class VideoViewBuffer extends Activity implements MediaPlayer.OnInfoListener,MediaPlayer.OnBufferingUpdateListener {

	/**
	 * Compared with Build.VERSION.SDK_INT so that the orientation request in onCreate is made only
	 * on API level 9 and later.
	 */
	private static final int ANDROID_BUILD_GINGERBREAD = 9;

	private static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	private io.vov.vitamio.widget.VideoView mVideoView;
	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;
	private Context mContext;
    private  Activity mActivity; 
	private  LinearLayout playEnd;
	private LinearLayout playEndReturn;
	private LinearLayout playEndDownload;
	private LinearLayout playEndPlay;

	private MyMediaController mediaController;
	/**
	 * onCreate replaces this default with the local or remote address from the intent before it is
	 * parsed.
	 */
	private String path = "http://www.videosite.example/app/index.php?m=liveplayurl&id=1";
	private Uri uri;

	private ImageView ivRetry = null;
	private LinearLayout llRetry = null;
	
	private boolean mobileNetworkStop = false;
	/**
	 * Last known playback position in milliseconds, set in onPause and on each download-rate
	 * report; 0 means there is nothing to seek back to.
	 */
	private long mLastPos = 0;
	
	int vid = 0;
	String vedioName = null;
	String vedioLocalUri = null;
	String vedioRemoteUri = null;
	boolean isLive = false;
	/**
	 * True when a non-blank local URI was passed; local playback skips the network-type check in
	 * onPrepared.
	 */
	boolean isLocalUri = false;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// If the Vitamio native libraries are not ready, LibsChecker returns false and no views or
		// listeners are set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		
		mContext = this;
		mActivity = this;
		// The intent must carry extras, and vedioLocalUri must be non-null (an empty string for
		// none) because it is trimmed below.
		vid = this.getIntent().getExtras().getInt("vid");
		vedioName = this.getIntent().getExtras().getString("vedioName");
		vedioRemoteUri = this.getIntent().getExtras().getString("vedioRemoteUri");
		vedioLocalUri = this.getIntent().getExtras().getString("vedioLocalUri");
		isLive = this.getIntent().getExtras().getBoolean("isLive");
		
		// A local copy wins over the stream; a local value of "  " trims to empty, so the remote
		// URI is used.
		if(vedioLocalUri.trim().length()>0){
			path = vedioLocalUri.trim();
			isLocalUri = true;
		}else{
			isLocalUri = false;
			path = vedioRemoteUri;
		}
		
		// 屏幕朝向
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		//横屏
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去除通知栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videobuffer);

		mVideoView = (io.vov.vitamio.widget.VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);

		// With an empty address only a toast is shown, and none of the player listeners or panel
		// buttons are wired.
		if ("".equals(path)) {
			Toast.makeText(VideoViewBuffer.this, "播放地址出错", Toast.LENGTH_LONG).show();
		} else {
			// 设置显示效果
			mediaController = new MyMediaController(this,new MyDownloadListener());
			uri = Uri.parse(path);
			mVideoView.setVideoURI(uri);
			mVideoView.setMediaController(mediaController);
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					/**
					 * 直播，直播结束马上重试3次
					 */
					if(isLive && liveRetryTime<=3){
						mUIHandler.sendEmptyMessage(UI_EVENT_REPLAY);
						liveRetryTime++;
					}else{
						//非直播  直播重试次数超过3次 都显示播放结束,客户点击重新播放
						mUIHandler.sendEmptyMessage(UI_EVENT_PLAY_END);
					}		
				}
			});
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					//播放出错，显示重试按钮
					mUIHandler.sendEmptyMessage(UI_EVENT_PLAY_ERROR);
					/**
					 * 直播，直播结束马上重试3次
					 */
					if(isLive && liveRetryTime<=3){
						mUIHandler.sendEmptyMessage(UI_EVENT_REPLAY);
						liveRetryTime++;
					}
					// Handled here: the player does not go on to report a completion as well.
					return true;
				}
			});
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.setPlaybackSpeed(1.0f);
					
					if(isLive)
						mediaController.setLive();
					
					// Only remote streams are checked: Wi-Fi plays silently; any other network
					// plays with a notice if the mobile-playback setting allows it, and otherwise
					// playback is stopped.
					if(!isLocalUri){
						if(AppConfig.getConfig(mActivity).getNetworkType()==AppConfig.NETTYPE_WIFI){
							//wifi播放
						}else{
							if(AppConfig.getConfig(mActivity).isMobileNetworkPlay()){
								String text = "当前是使用3G网络播放视频";
								Toast.makeText(mActivity, text,   Toast.LENGTH_LONG).show();
							}else{
								mediaPlayer.stop();
							}
						}
					}
					
						
				}
			});
			playEnd = (LinearLayout) findViewById(R.id.llPlayEnd);
			playEndReturn = (LinearLayout) findViewById(R.id.playEndReturn);
			playEndPlay = (LinearLayout) findViewById(R.id.playEndPlay);
			playEndDownload=(LinearLayout) findViewById(R.id.playEndDownload);
			playEndDownload.setOnClickListener(new MyDownloadListener());
			
			playEndReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoViewBuffer.this.finish();
				}
			});
			playEndPlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playEnd.setVisibility(View.GONE);
					//重播
					mUIHandler.sendEmptyMessage(UI_EVENT_REPLAY);
				}
			});
			
			llRetry = (LinearLayout) findViewById(R.id.llRetry);
			ivRetry = (ImageView) findViewById(R.id.ivRetryPlay);
			ivRetry.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					llRetry.setVisibility(View.GONE);
					//重播
					mUIHandler.sendEmptyMessage(UI_EVENT_REPLAY_FOR_ERROR);
					TCAgent.onEvent(VideoViewBuffer.this, "播放重试", vedioName);
				}
			});
			
			PushAgent.getInstance(this).onAppStart();
			
		}
	}
	 /**
	  * Message codes posted by the player callbacks and buttons and handled by mUIHandler.
	  */
	 private final int UI_EVENT_PLAY_END = 2;
	 private final int UI_EVENT_PLAY_ERROR = 3;
	 private final int UI_EVENT_REPLAY = 1;
	 private final int UI_EVENT_REPLAY_FOR_ERROR = 4;
	 /**
	  * Every download-rate report resets this counter to 0.
	  */
	 private int liveRetryTime = 0;
	 /**
	  * Created during field initialisation, on the thread that builds the activity, so every
	  * message is handled on the UI thread and can touch views.
	  */
	 Handler mUIHandler = new Handler() {  
         public void handleMessage(Message msg) { 
                 switch (msg.what) {
         		case UI_EVENT_REPLAY:
         			 // Only acts when nothing is playing, so a stray replay request does not throw
         			 // running playback back to the start.
         			 if (!mVideoView.isPlaying()) {
				 		 mVideoView.start();
						 mVideoView.seekTo(0);
         			 }
         			break;
         		case UI_EVENT_PLAY_END:
 					 playEnd.setVisibility(View.VISIBLE);
         			break;
         		case UI_EVENT_PLAY_ERROR:
					llRetry.setVisibility(View.VISIBLE);
         			break;
         		case UI_EVENT_REPLAY_FOR_ERROR:
         			// resume() reopens the player after an error; non-live video then seeks back
         			// to the last recorded position, while live video simply rejoins the stream.
         			mVideoView.resume();
					mVideoView.start();
					if(!isLive){
						if(mLastPos>0){
							mVideoView.seekTo(mLastPos);
						}
					}
         			break;
         		}
         };	
        
	}; 
	

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Pauses only if playing and clears the rate texts until new reports arrive.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			break;
		// Playback restarts here whether or not it was paused at buffering start, and the
		// controller is hidden.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			mediaController.hide();
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra is the rate value; for example, 256 is shown as "256kb/s  ".
			downloadRateView.setText(extra + "kb/s" + "  ");
			// Recording the position on each rate report lets error retries and onResume seek back
			// near where playback stalled.
			mLastPos = mp.getCurrentPosition();
			System.out.println("mLastPos:"+mLastPos);
			liveRetryTime = 0;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// For example, 45 is shown as "45%".
		loadRateView.setText(percent + "%");
	}
	@Override
	public void onResume(){
		super.onResume();	
		// Live streams are not seeked; they just restart from the current point.
		if(mLastPos>0 && !isLive)
			mVideoView.seekTo(mLastPos);
		mVideoView.start();
		
		System.out.println("mLastPos:"+mLastPos);
		TCAgent.onResume(this);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The position is read before pausing so that onResume can seek back to it.
		mLastPos = mVideoView.getCurrentPosition();
		mVideoView.pause();
		TCAgent.onPause(this);
		MobclickAgent.onPause(this);
	}	
	/**
	 * Builds a DownloadInfo from the current video id and name and hands it to DownloadManager,
	 * then records an analytics event.
	 */
	class MyDownloadListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			DownloadInfo downloadInfo = new DownloadInfo();	
			downloadInfo.mTitle = vedioName;
			downloadInfo.mVedioId = vid;
			// The download URL is derived from the video id, not from the playback path.
			downloadInfo.mUri = AppConfig.getDownloadUrl(downloadInfo.mVedioId);
			Log.e(">>>>>>>>>>>>>>>>",">>>>>>>>>"+downloadInfo.mUri);
			DownloadManager downloadManager = new DownloadManager(
					getContentResolver(), getPackageName());
			downloadManager.startDownload(downloadInfo, mContext);
			
			// The event is tagged with the page it came from, the player.
			Map<String,Object> kv = new HashMap<String, Object>();
			kv.put("页面","播放器");
			TCAgent.onEvent(VideoViewBuffer.this, "下载", vedioName,kv);
		}   	
    }
}
