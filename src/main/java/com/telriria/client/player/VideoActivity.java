/*
 * Plays one video through a bound PlayerService onto a VideoView surface, with a MediaController
 * for the on-screen controls, subtitle display, and receivers for screen, unlock, headset and
 * battery events. Opening a file needs two events that can arrive in either order: the service
 * connecting and the surface being created. Whichever comes second posts OPEN_FILE, and mOpened
 * stops a second open. Player callbacks reach the UI as messages on vPlayerHandler, and subtitles
 * go through mSubHandler. An interstitial ad can hold back the start until removeInterstitialAd
 * runs. The position is stored in preferences under the URI so a later open can resume there.
 */
package com.telriria.client.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdManager;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.telriria.client.AppConfig;
import com.telriria.client.bean.VedioQuality;
import com.telriria.client.data.DownloadInfo;
import com.telriria.client.data.ListCellVedio;
import com.telriria.client.util.ApplicationUtils;
import com.telriria.client.util.DeviceUtils;
import com.telriria.client.util.FileUtils;
import com.telriria.client.util.ImageUtils;
import com.telriria.client.util.MediaUtils;
import com.telriria.client.util.PreferenceUtils;
import com.telriria.client.util.StringUtils;
import com.telriria.client.util.ToastUtils;
import com.telriria.lol.R;
import com.jallemex.lol.DownloadManager;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.utils.Log;
import io.vov.vitamio.widget.OutlineTextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Most calls into vPlayer are gated by isInitialized(), which needs onCreate to have finished, the
 * service to be connected and the service to report an initialized player.
 */
@SuppressLint("HandlerLeak")
public class VideoActivity extends Activity implements MediaController.MediaPlayerControl, VideoView.SurfaceCallback {
	private static final int BUFFER_PROGRESS = 12;

	private static final int BUFFER_COMPLETE = 13;
	/**
	 * Set only as the last step of onCreate. It stays false when the library check returns early,
	 * so every lifecycle method then skips its work, including binding the service.
	 */
	private boolean mCreated = false;
	/**
	 * Result code for setResult. resultFinish shows the cannot-play toast for it and calls
	 * finish() instead of ending the process.
	 */
	public static final int RESULT_FAILED = -7;
	/**
	 * The subtitle codes go to mSubHandler, so their values can match OPEN_FILE and OPEN_START
	 * without a clash. Those two go to vPlayerHandler.
	 */
	private static final int SUBTITLE_TEXT = 0;
	private static final int SUBTITLE_BITMAP = 1;
	private static final int OPEN_FILE = 0;
	private static final int OPEN_START = 1;
	private static final int OPEN_SUCCESS = 2;
	private static final int OPEN_FAILED = 3;
	private static final int HW_FAILED = 4;
	private static final int LOAD_PREFS = 5;
	private static final int BUFFER_START = 11;
	private static final int CLOSE_START = 21;
	private static final int CLOSE_COMPLETE = 22;

	private boolean mEnd = false;
	/**
	 * The static block adds ACTION_SCREEN_OFF to SCREEN_FILTER, so one ScreenReceiver sees both
	 * screen on and screen off.
	 */
	private static final IntentFilter USER_PRESENT_FILTER = new IntentFilter(Intent.ACTION_USER_PRESENT);
	private static final IntentFilter SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);

	static {
		SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
	}

	private static final IntentFilter HEADSET_FILTER = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

	private static final IntentFilter BATTERY_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

	// vitamio
	private View mVideoLoadingLayout; // parentLayour
	private View mVideoLoadingLayoutParent;//videoLoadingLayoutParent

	private MediaController mMediaController;
	private OutlineTextView mSubtitleText;
	private ImageView mSubtitleImage;
	private View mViewRoot;
	private View mSubtitleContainer;
	/**
	 * Read from the "lockScreen" extra. attachMediaController copies a replaced controller's lock
	 * state into it so the new controller keeps it.
	 */
	private boolean mNeedLock;
	private boolean mReceiverRegistered = false;
	private ScreenReceiver mScreenReceiver;
	private UserPresentReceiver mUserPresentReceiver;
	private HeadsetPlugReceiver mHeadsetPlugReceiver;
	/**
	 * Records whether playback was running when the headset was unplugged, so plugging it back in
	 * resumes only in that case.
	 */
	private boolean mHeadsetPlaying = false;
	private BatteryReceiver mBatteryReceiver;
	private TextView mVideoLoadingText;
	/**
	 * Percent text such as "90%". It stays null until the first battery broadcast arrives.
	 */
	private String mBatteryLevel;
	private VideoView mVideoView;
	private Uri mUri;
	private String mDisplayName;
	private boolean mFromStart;
	/**
	 * Start point as a fraction of the duration. The default -1, or any value outside (0, 1),
	 * makes getStartPosition use the saved fraction instead.
	 */
	private float mStartPos;
	/**
	 * A value of 0 loops forever. Otherwise it counts the plays left and is decremented in
	 * onPlaybackComplete.
	 */
	private int mLoopCount;
	private boolean mSaveUri;
	/**
	 * Set by CLOSE_COMPLETE. onResume then calls reOpen when the player is no longer initialized.
	 */
	private boolean mCloseComplete = false;
	private int mParentId;
	private String mSubPath;
	private boolean mSubShown;
	private boolean mIsHWCodec = false;
	private String mVedioName = "";
	private boolean mIsLocalVedio = false;

	/**
	 * Order matters here. The ServiceConnection must exist before onStart binds,
	 * parseDefaultQualityId must run before parseIntent, and mCreated is set only after the view
	 * and receivers are ready.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appconfig = AppConfig.getConfig(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		if (!LibsChecker.checkVitamioLibs(this))
			return;
		vPlayerServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder service) {
				vPlayer = ((PlayerService.LocalBinder) service).getService();
				mServiceConnected = true;
				// The file opens here only if the surface already exists. Otherwise
				// onSurfaceCreated posts OPEN_FILE later.
				if (mSurfaceCreated)
					vPlayerHandler.sendEmptyMessage(OPEN_FILE);
			}

			public void onServiceDisconnected(ComponentName className) {
				vPlayer = null;
				mServiceConnected = false;
			}
		};

		Intent intent = getIntent();
		mVedio = (ListCellVedio) intent.getSerializableExtra("vedio");
		mDataUri = intent.getData();
		String pushUrl = intent.getStringExtra("url");
		isFromPush = intent.getStringExtra("frompush") != null;
		if (pushUrl != null && pushUrl.startsWith("http://")) {
			mDataUri = Uri.parse(pushUrl.trim());
		}
		// parseIntent falls back to mDefaultQuality's URL when no data URI is given, so the
		// quality has to be resolved first.
		parseDefaultQualityId();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		parseIntent(getIntent());

		loadView(R.layout.activity_video);
		manageReceivers();
		mCreated = true;

		// No ad is set up for live or pushed videos. Any exception during ad setup is swallowed so
		// playback still goes ahead.
		if (!mIsLive && !isFromPush && appconfig.getADIsShow(AppConfig.AD_VIDEO_INTERSTITIAL)) {
			try {
				initInterstitialAd();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		PushAgent.getInstance(this).onAppStart();
	}


	private boolean hasAttachMediaController = false;
	/**
	 * Builds the controller only once per flag reset. onConfigurationChanged clears the flag to
	 * force a rebuild, and the old controller is released only after its lock state has been read.
	 */
	private void attachMediaController(){
		if(!hasAttachMediaController){
			hasAttachMediaController = true;
			if (mMediaController != null) {
				mNeedLock = mMediaController.isLocked();
				mMediaController.release();
			}
			mMediaController = new MediaController(VideoActivity.this, mNeedLock);
			mMediaController.setMediaPlayer(VideoActivity.this);
			mMediaController.setAnchorView(mVideoView.getRootView());
			setFileName();
			setBatteryLevel();
			setQuality();
			if(isLocalVedio()){
				setLocalVedioPlayer();
			}
		}
	}

	private void setLocalVedioPlayer(){
		mMediaController.setLocalVedioPlayer();
	}

	private void setLocalVedio(boolean isLocalVedio){
		mIsLocalVedio = isLocalVedio;
	}

	private boolean isLocalVedio(){
		return mIsLocalVedio;
	}

	public void onStart() {
		super.onStart();
		if (mCreated) {
			Intent vPlayerServiceIntent = new Intent(this, PlayerService.class);
			vPlayerServiceIntent.putExtra("isHWCodec", mIsHWCodec);
			// Whether the bind succeeded is recorded, so onStop unbinds only a connection that was
			// actually bound.
			mServiceBound = bindService(vPlayerServiceIntent, vPlayerServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void onResume() {
		super.onResume();
		if (mCreated) {
			// Playback restarts only when the keyguard is not up. Otherwise the user-present
			// broadcast handles the resume after unlock.
			if (isInitialized()) { // is initialized, play
				KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				if (!km.inKeyguardRestrictedInputMode()) {
					startPlayer();
				}
			} else if (mCloseComplete) {
				reOpen();
			}
			MobclickAgent.onResume(this);
		}
	}

	public void onPause() {
		super.onPause();
		if (mCreated) {
			// An ad is put away before the stop below, since removing a shown one starts playback.
			removeInterstitialAd();
			if (isInitialized()) { // is initialized, stop
				// The position is saved before stopping so the stored fraction reflects the frame
				// that was showing.
				savePosition();
				if (vPlayer != null && vPlayer.isPlaying())
					stopPlayer();
			}
			MobclickAgent.onPause(this);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (mCreated) {
			// The surface is released before unbinding, while vPlayer is still reachable.
			if (isInitialized())
				vPlayer.releaseSurface();
			// Unbound whenever onStart bound it, connected yet or not.
			if (mServiceBound) {
				unbindService(vPlayerServiceConnection);
				mServiceBound = false;
				mServiceConnected = false;
			}
			removeInterstitialAd();

		}
	}

	private VedioQuality mDefaultQuality;

	public void changeQuality(VedioQuality vedioQuality) {
		String url = vedioQuality.getUrl();
		System.out.println("changeQuality:" + url);
		// reOpen saves the old URI's position and passes its fraction as the start point, so the
		// new quality resumes at about the same spot. Example: at 0.25 of the old stream, the new
		// stream starts at 0.25.
		reOpen(Uri.parse(url), mVedioName, false);
		mDefaultQuality = vedioQuality;
		// The chosen id is stored globally, so parseDefaultQualityId picks it first on later
		// launches.
		AppConfig.getConfig(this).setGlobalDefaultQualityId(vedioQuality.getId());
	}

	private boolean mIsFirstShowControl = true;


	@Override
	public void showMenu() {
		// no implemented
	}

	private Uri mDataUri;
	private ListCellVedio mVedio;
	private boolean mIsLive =false;

	public void onDestroy() {
		super.onDestroy();
		if (mCreated) {
			// Receivers were registered in onCreate, so this second call to the toggle unregisters
			// them.
			manageReceivers();
			// The player is released here only when it is not playing.
			if (isInitialized() && !vPlayer.isPlaying()) {
				release();
			}
			if (mMediaController != null) {
				mMediaController.release();
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The video is re-laid out and the controller rebuilt, which re-anchors it to the root
		// view after the change.
		if (isInitialized()) {
			setVideoLayout();
			hasAttachMediaController = false;
			attachMediaController();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Called from onCreate and from reOpen. reOpen clears mOpened first, so the surface created
	 * for the new view can post OPEN_FILE again.
	 */
	private void loadView(int id) {
		setContentView(id);
		getWindow().setBackgroundDrawable(null);
		mViewRoot = findViewById(R.id.video_root);
		mVideoView = (VideoView) findViewById(R.id.video);
		mVideoView.initialize(VideoActivity.this, this, mIsHWCodec);

		mSubtitleContainer = findViewById(R.id.subtitle_container);
		mSubtitleText = (OutlineTextView) findViewById(R.id.subtitle_text);
		mSubtitleImage = (ImageView) findViewById(R.id.subtitle_image);

		mVideoLoadingText = (TextView) findViewById(R.id.video_loading_text);
		mVideoLoadingLayout = findViewById(R.id.video_loading);
		mVideoLoadingLayoutParent = findViewById(R.id.video_loading_rl);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * A global id above 0 overrides the video's own default. The loop keeps the last quality whose
	 * id matches. With no match it falls back to the last entry. Example: ids [1, 2, 3] with
	 * default 5 give quality 3. An empty array leaves mDefaultQuality null.
	 */
	private void parseDefaultQualityId() {
		if (mVedio == null) {
			return;
		}
		mVedio.getDefaultQualityId();
		int globalDefaultQualityId = AppConfig.getConfig(this).getGlobalDefaultQualityId();
		if (globalDefaultQualityId > 0) {
			mVedio.setDefaultQualityId(globalDefaultQualityId);
		}
		VedioQuality vedioQuality[] = mVedio.getVedioQuality();
		int len = vedioQuality.length;
		for (int i = 0; i < len; i++) {
			if (vedioQuality[i].getId() == mVedio.getDefaultQualityId()) {
				mDefaultQuality = vedioQuality[i];
			}
		}
		if (mDefaultQuality == null && len > 0) {
			mDefaultQuality = vedioQuality[len - 1];
		}
	}

	private void parseIntent(Intent i) {
		// Uses the "mVedioName" extra when present, otherwise the name of the serialized video.
		mVedioName = i.getStringExtra("mVedioName");
		if (mVedioName == null && mVedio != null) {
			mVedioName = mVedio.getName();
		}

		// A data URI wins over the default quality's URL and marks the video local. With neither,
		// mUri keeps its earlier value.
		if (mDataUri != null) {
			mUri = mDataUri;
			setLocalVedio(true);
		} else if (mDefaultQuality != null) {
			mUri = Uri.parse(mDefaultQuality.getUrl());
			setLocalVedio(false);
		}

		mIsLive = i.getBooleanExtra("isLive", false);
		mNeedLock = i.getBooleanExtra("lockScreen", false);
		mDisplayName = i.getStringExtra("displayName");
		mFromStart = i.getBooleanExtra("fromStart", false);
		mSaveUri = i.getBooleanExtra("saveUri", true);
		mStartPos = i.getFloatExtra("startPosition", -1);
		mLoopCount = i.getIntExtra("loopCount", 1);
		mParentId = i.getIntExtra("parentId", 0);
		mSubPath = i.getStringExtra("subPath");
		mSubShown = i.getBooleanExtra("subShown", true);
		mIsHWCodec = i.getBooleanExtra("hwCodec", false);
		Log.i("L: %b, N: %s, S: %b, P: %f, LP: %d", mNeedLock, mDisplayName, mFromStart, mStartPos, mLoopCount);
	}

	/**
	 * Acts as a toggle: the first call registers all four receivers and the next call unregisters
	 * them. An IllegalArgumentException from a receiver that was not registered is ignored so the
	 * rest still get removed.
	 */
	private void manageReceivers() {
		if (!mReceiverRegistered) {
			mScreenReceiver = new ScreenReceiver();
			registerReceiver(mScreenReceiver, SCREEN_FILTER);

			mUserPresentReceiver = new UserPresentReceiver();
			registerReceiver(mUserPresentReceiver, USER_PRESENT_FILTER);

			mBatteryReceiver = new BatteryReceiver();
			registerReceiver(mBatteryReceiver, BATTERY_FILTER);

			mHeadsetPlugReceiver = new HeadsetPlugReceiver();
			registerReceiver(mHeadsetPlugReceiver, HEADSET_FILTER);

			mReceiverRegistered = true;
		} else {
			try {
				if (mScreenReceiver != null)
					unregisterReceiver(mScreenReceiver);
				if (mUserPresentReceiver != null)
					unregisterReceiver(mUserPresentReceiver);
				if (mHeadsetPlugReceiver != null)
					unregisterReceiver(mHeadsetPlugReceiver);
				if (mBatteryReceiver != null)
					unregisterReceiver(mBatteryReceiver);
			} catch (IllegalArgumentException e) {
			}
			mReceiverRegistered = false;
		}
	}

	private void setFileName() {
		if (mUri != null)
			mMediaController.setFileName(mVedioName);
	}

	private void setQuality() {
		if (mDefaultQuality != null && mVedio != null) {
			mMediaController.setQuality(mDefaultQuality, mVedio.getVedioQuality());
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	private class BatteryReceiver extends BroadcastReceiver {

		/**
		 * Converts the level to a 0-100 percent. Example: level 45 and scale 50 give 90%. A scale
		 * of 0 gives 0%, and anything above 100 is clamped.
		 */
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			int progress = 0;
			if (scale > 0)
				progress = level * 100 / scale;
			if (progress > 100)
				progress = 100;
			mBatteryLevel = String.valueOf(progress) + "%";
			setBatteryLevel();
		}
	}


    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // A "state" of 0 means the headset was unplugged and 1 means it was plugged in. Other
            // values and intents without the extra are ignored.
            if(intent != null && intent.hasExtra( "state" )){
                int state = intent.getIntExtra("state", -1);//设备拔出状态
                if (state == 0) {//拔出通知
					mHeadsetPlaying = isPlaying();
					stopPlayer();
                } else if(state == 1){//插入通知
					if(mHeadsetPlaying){
						startPlayer();
					}
                }
            }
        }
    }

	private class ScreenReceiver extends BroadcastReceiver {
		/**
		 * startPlayer reads this flag, so playback does not start while the screen is off.
		 */
		private boolean screenOn = true;

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				screenOn = false;
				stopPlayer();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				screenOn = true;
			}
		}
	}

	private class UserPresentReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Resumes on unlock only when this activity is on top, as reported by
			// ApplicationUtils.
			if (isRootActivity()) {
				startPlayer();
			}
		}
	}

	// 广告
	private RelativeLayout adVideoInterstitial, adVideoInterstitialLayout;
	private boolean mIsShowInterstitialAd = false;
	InterstitialAd interAd;
	InterstitialAD iad;
	private TextView baidu_videointerstitiallinear_text;
	private TimeCount timer;
	// 百度广告
	private RelativeLayout mAdSlotBase = null;
	private IXAdManager mBaiduAdManager = null;// 广告SDK的总入口
	private IXAdContext mBaiduAdContext = null;
	private AppConfig appconfig;
	boolean isFromPush = false;

	private void applyResult(int result) {
		// Stops the buffer polling loop. The result carries the file path, the position as a
		// fraction, and the duration when the player is initialized.
		vPlayerHandler.removeMessages(BUFFER_PROGRESS);
		Intent data = new Intent();
		data.putExtra("filePath", mUri.toString());
		if (isInitialized()) {
			data.putExtra("position", (double) vPlayer.getCurrentPosition() / vPlayer.getDuration());
			data.putExtra("duration", vPlayer.getDuration());
			savePosition();
		}
		switch (result) {
		case RESULT_FAILED:
			ToastUtils.showLongToast(R.string.video_cannot_play);
			break;
		}
		setResult(result, data);
	}

	private void resultFinish(int result) {

		applyResult(result);
		// On ICS and later, any result other than RESULT_FAILED ends the whole process rather than
		// just finishing the activity.
		if (DeviceUtils.hasICS() && result != RESULT_FAILED)
			android.os.Process.killProcess(android.os.Process.myPid());
		else
			finish();
	}

	/**
	 * Switches between text and bitmap subtitles, toggling visibility only when the type changes.
	 * The bitmap is reused and reallocated only when the size changes.
	 */
	private Handler mSubHandler = new Handler() {
		Bundle data;
		byte[] pixels;
		int width = 0, height = 0;
		Bitmap bm = null;
		String text;
		int oldType = 0;

		public void handleMessage(Message msg) {
			data = msg.getData();
			switch (msg.what) {
			case SUBTITLE_TEXT: // text
				if (oldType != SUBTITLE_TEXT) {
					mSubtitleImage.setVisibility(View.GONE);
					mSubtitleText.setVisibility(View.VISIBLE);
					oldType = SUBTITLE_TEXT;
				}
				text = data.getString("sub_text");
				mSubtitleText.setText(text == null ? "" : text.trim());
				break;

			case SUBTITLE_BITMAP: // bitmap
				if (oldType != SUBTITLE_BITMAP) {
					mSubtitleText.setVisibility(View.GONE);
					mSubtitleImage.setVisibility(View.VISIBLE);
					oldType = SUBTITLE_BITMAP;
				}
				pixels = data.getByteArray("sub_pixels");
				if (bm == null || (width != data.getInt("sub_width") || height != data.getInt("sub_height"))) {
					width = data.getInt("sub_width");
					height = data.getInt("sub_height");
					// ARGB_8888 uses 4 bytes per pixel, so a 100 x 20 subtitle needs at least 8000
					// bytes in sub_pixels for copyPixelsFromBuffer.
					bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				}
				if (pixels != null)
					bm.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
				mSubtitleImage.setImageBitmap(bm);
				break;
			}
		}
	};
	/**
	 * mOpened, taken together with mOpenLock, makes sure only one OPEN_FILE initializes the player
	 * per view load.
	 */
	private AtomicBoolean mOpened = new AtomicBoolean(false);
	private boolean mSurfaceCreated = false;
	private boolean mServiceConnected = false;
	private boolean mServiceBound = false;
	private Object mOpenLock = new Object();
	private Handler vPlayerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case OPEN_FILE:
				Log.e(">>>>>>>>>>>>OPEN_FILE", ">>>>>>>>>OPEN_FILE");
				synchronized (mOpenLock) {
					if (!mOpened.get() && vPlayer != null) {
						mOpened.set(true);
						vPlayer.setVPlayerListener(vPlayerListener);
						// When the service is already initialized, its current URI is reused
						// instead of the one from the intent.
						if (vPlayer.isInitialized())
							mUri = vPlayer.getUri();
						if (mVideoView != null)
							vPlayer.setDisplay(mVideoView.getHolder());
						System.out.println("open uri:" + mUri);
						if (mUri != null)
							vPlayer.initialize(mUri, mDisplayName, mSaveUri, getStartPosition(), vPlayerListener,
									mParentId, mIsHWCodec);
					}
				}
				break;

			case OPEN_START:
				Log.e(">>>>>>>>>>>>OPEN_START", ">>>>>>>>>OPEN_START");
				mVideoLoadingText.setText(R.string.video_layout_loading);
				setVideoLoadingLayoutVisibility(View.VISIBLE);
				break;

			case OPEN_SUCCESS:
				loadVPlayerPrefs();
				setVideoLoadingLayoutVisibility(View.GONE);
				setVideoLayout();
				Log.e(">>>>>>>>>>>>OPEN_SUCCESS", ">>>>>>>>>OPEN_SUCCESS");

				// While an ad is showing, the start and the controller are deferred.
				// removeInterstitialAd performs both when the ad goes away.
				if (!isShowInterstitialAd()) {//如果视频广告显示,就不显示该窗口
					vPlayer.start();
					attachMediaController();
				}

				mOpenSuccess = true;
				break;

			case OPEN_FAILED:
				Log.e(">>>>>>>>>>>>OPEN_FAILED", ">>>>>>>>>OPEN_FAILED");
				// The controller is attached first so showError has a controller to show on.
				attachMediaController();
				if(mMediaController != null){
					mMediaController.showError();
				}
				Toast.makeText(VideoActivity.this, "打开失败，请重试", Toast.LENGTH_LONG).show();
				break;

			case HW_FAILED:
				// Hides and shows the view, then re-initializes it with hardware decoding off.
				if (mVideoView != null) {
					mVideoView.setVisibility(View.GONE);
					mVideoView.setVisibility(View.VISIBLE);
					mVideoView.initialize(VideoActivity.this, VideoActivity.this, false);
				}
				break;

			case LOAD_PREFS:
				loadVPlayerPrefs();
				break;
			case CLOSE_START:
				Log.e(">>>>>>>>>>>>CLOSE_START", ">>>>>>>>>CLOSE_START");
				mVideoLoadingText.setText(R.string.closing_file);
				setVideoLoadingLayoutVisibility(View.VISIBLE);
				break;
			case CLOSE_COMPLETE:
				Log.e(">>>>>>>>>>>>CLOSE_COMPLETE", ">>>>>>>>>CLOSE_COMPLETE");
				mCloseComplete = true;
				break;
			case BUFFER_START:
				Log.e(">>>>>>>>>>>>BUFFER_START", ">>>>>>>>>BUFFER_START");
				setVideoLoadingLayoutVisibility(View.VISIBLE);
				// Starts polling once a second. BUFFER_PROGRESS keeps re-posting itself until the
				// progress reaches 100 or BUFFER_COMPLETE removes it.
				vPlayerHandler.sendEmptyMessageDelayed(BUFFER_PROGRESS, 1000);
				break;

			case BUFFER_PROGRESS:
				Log.e(">>>>>>>>>>>>BUFFER_PROGRESS", ">>>>>>>>>BUFFER_PROGRESS");
				if (vPlayer.getBufferProgress() >= 100) {
					setVideoLoadingLayoutVisibility(View.GONE);
				} else {
					setVideoLoadingLayoutVisibility(View.VISIBLE);
					mVideoLoadingText.setText(getString(R.string.video_layout_buffering_progress, vPlayer.getBufferProgress()));
					vPlayerHandler.sendEmptyMessageDelayed(BUFFER_PROGRESS, 1000);
					stopPlayer();
				}
				break;

			case BUFFER_COMPLETE:
				Log.e(">>>>>>>>>>>>BUFFER_COMPLETE", ">>>>>>>>>BUFFER_COMPLETE");
				setVideoLoadingLayoutVisibility(View.GONE);
				// Runs only on the first buffer completion. The flag is cleared only once a
				// controller exists, so a later completion retries if none did yet.
				if (mIsFirstShowControl) {
					if (isShowInterstitialAd()) {
						stopPlayer();
					}
					// A streamed video on a network other than wifi gets a toast. It is also
					// stopped unless mobile-network playback is enabled in the config.
					if (!isLocalVedio() && AppConfig.getConfig(VideoActivity.this).getNetworkType() != AppConfig.NETTYPE_WIFI) {
						String info = "";
						if (AppConfig.getConfig(VideoActivity.this).isMobileNetworkPlay()) {
							info = "当前是使用3G网络播放视频";
						} else {
							info = "3G不播放视频，如需播放，请再次按播放";
							stopPlayer();
						}
						Toast.makeText(VideoActivity.this, info, Toast.LENGTH_LONG).show();
					}
					if(mMediaController != null){
						mMediaController.show();
						mIsFirstShowControl = false;
					}
				}
				vPlayerHandler.removeMessages(BUFFER_PROGRESS);
				break;
			}
		}

	};
	private boolean mOpenSuccess = false;
	private PlayerService vPlayer;
	private ServiceConnection vPlayerServiceConnection;
	private PlayerService.VPlayerListener vPlayerListener = new PlayerService.VPlayerListener() {

		@Override
		public void onHWRenderFailed() {
			// Acts only below Honeycomb and only when hardware decoding was requested. The same
			// message is posted twice, once at once and once after 200 ms.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				if (mIsHWCodec) {
					vPlayerHandler.sendEmptyMessage(HW_FAILED);
					vPlayerHandler.sendEmptyMessageDelayed(HW_FAILED, 200);
				}
			}
		}

		@Override
		public void onSubChanged(String text) {

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("sub_text", text);
			msg.setData(b);
			msg.what = SUBTITLE_TEXT;
			mSubHandler.sendMessage(msg);
		}

		@Override
		public void onSubChanged(byte[] pixels, int width, int height) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putByteArray("sub_pixels", pixels);
			b.putInt("sub_width", width);
			b.putInt("sub_height", height);
			msg.setData(b);
			msg.what = SUBTITLE_BITMAP;
			mSubHandler.sendMessage(msg);
		}

		@Override
		public void onOpenStart() {
			vPlayerHandler.sendEmptyMessage(OPEN_START);
		}

		@Override
		public void onOpenSuccess() {
			vPlayerHandler.sendEmptyMessage(OPEN_SUCCESS);
		}

		@Override
		public void onOpenFailed() {
			vPlayerHandler.sendEmptyMessage(OPEN_FAILED);
		}

		@Override
		public void onBufferStart() {
			vPlayerHandler.sendEmptyMessage(BUFFER_START);
			// Playback is stopped right away while buffering. onBufferComplete restarts it unless
			// the service reports that it needs a resume.
			stopPlayer();
		}

		@Override
		public void onBufferComplete() {
			Log.i("VideoActivity#onBufferComplete " + vPlayer.needResume());
			vPlayerHandler.sendEmptyMessage(BUFFER_COMPLETE);
			if (vPlayer != null && !vPlayer.needResume()) {
				startPlayer();
			}
		}

		@Override
		public void onPlaybackComplete() {
			// mEnd makes savePosition store 1 as the last fraction.
			mEnd = true;
			// With mLoopCount 2, the first completion decrements it to 1 and replays. The second
			// completion decrements it to 0, resets it to 1 and shows the end screen. So n means n
			// plays, and 0 never reaches the end screen.
			if (mLoopCount == 0 || --mLoopCount > 0) {
				vPlayer.start();
				vPlayer.seekTo(0);
			} else {
				mLoopCount = 1; // reset
				mMediaController.showPlayEnd();
			}
		}

		@Override
		public void onCloseStart() {
			vPlayerHandler.sendEmptyMessage(CLOSE_START);
		}

		@Override
		public void onCloseComplete() {
			vPlayerHandler.sendEmptyMessage(CLOSE_COMPLETE);
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			if (mVideoView != null)
				setVideoLayout();
		}

		@Override
		public void onDownloadRateChanged(int kbPerSec) {
			// No rate is shown when MediaUtils.isNative accepts the URI.
			if (MediaUtils.isNative(mUri.toString()))
				return;

			if (mMediaController != null)
				mMediaController.setDownloadRate(String.format("%dKB/s", kbPerSec));
		}
	};

	/**
	 * Releases the current player after saving its position, then rewrites the launch intent and
	 * parses it again. It then replaces mUri and reloads the view with mOpened cleared, so a new
	 * surface triggers a fresh open.
	 */
	private void reOpen(Uri path, String name, boolean start) {
		if (isInitialized()) {
			savePosition();
			vPlayer.release();
			vPlayer.releaseContext();
		}

		Intent i = getIntent();
		if (mMediaController != null)
			i.putExtra("lockScreen", mMediaController.isLocked());

		// mUri still holds the old URI at this point, so the saved fraction of the previous stream
		// becomes the new start point.
		i.putExtra("startPosition", PreferenceUtils.getFloat(mUri + ".last", 7.7f));
		i.putExtra("fromStart", start);

		i.putExtra("displayName", name);
		i.setData(path);
		parseIntent(i);
		mUri = path;

		if (mViewRoot != null)
			mViewRoot.invalidate();
		if (mOpened != null)
			mOpened.set(false);

		loadView(R.layout.activity_video);
	}

	public void reOpen() {
		reOpen(mUri, mDisplayName, false);
	}

	protected void startPlayer(boolean isShowContrl, boolean attachMediaController) {
		// Exceptions thrown while attaching the controller are ignored, and playback is started
		// anyway.
		if(isShowContrl && mMediaController != null){
			mMediaController.show();
		}
		if(attachMediaController){
			try {
				attachMediaController();
			} catch (Exception e){
			}
		}
		startPlayer();
	}

	protected void startPlayer() {
		// Starts only when the player is initialized, the screen is on and no buffering is in
		// progress.
		if (isInitialized() && mScreenReceiver.screenOn && !vPlayer.isBuffering()) {
			Log.i("VideoActivity#startPlayer");
			if (!vPlayer.isPlaying()) {
				vPlayer.start();
			}
		}
	}

	protected void stopPlayer() {
		Log.e(">>>>>>>>>>stopPlayer", ">>>>>>>>>>stopPlayer");
		if (isInitialized()) {
			vPlayer.stop();
		}

	}

	private void setBatteryLevel() {
		if (mMediaController != null) {
			mMediaController.setBatteryLevel(mBatteryLevel);
		}
	}

	private boolean isRootActivity() {
		return ApplicationUtils.isTopActivity(getApplicationContext(), getClass().getName());
	}

	private void loadVPlayerPrefs() {
		if (isInitialized()) {
				// 512 * 1024 gives a 524288-byte buffer. These fixed values replace any earlier
				// player settings each time a file opens.
				vPlayer.setBuffer(512 * 1024);
				vPlayer.setVideoQuality(0);
				vPlayer.setDeinterlace(false);

			vPlayer.setVolume(1f, 1f);

			vPlayer.setSubEncoding("auto");
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSubtitleContainer.getLayoutParams();
			lp.bottomMargin = 10;
			mSubtitleContainer.setLayoutParams(lp);

			vPlayer.setSubShown(mSubShown);
			setTextViewStyle(mSubtitleText);

			if (!TextUtils.isEmpty(mSubPath)) {
				vPlayer.setSubPath(mSubPath);
			}

			if (mVideoView != null && isInitialized())
				setVideoLayout();
		}
	}

	private void setTextViewStyle(OutlineTextView v) {
		v.setTextColor(Color.WHITE);
		v.setTypeface(VP.getTypeface(0), Typeface.BOLD);
		v.setShadowLayer(2, 0, 0, Color.BLACK);
	}

	private boolean isInitialized() {
		return mCreated && vPlayer != null && vPlayer.isInitialized();
	}

	private void setVideoLoadingLayoutVisibility(int visibility) {
		if (mVideoLoadingLayout != null && !isShowInterstitialAd()) {
			mVideoLoadingLayout.setVisibility(visibility);
		}
	}

	private void setVideoLayout() {
		mVideoView.setVideoLayout(mVideoMode, 0, vPlayer.getVideoWidth(), vPlayer.getVideoHeight(),
				vPlayer.getVideoAspectRatio());
	}

	private void savePosition() {
		if (vPlayer != null && mUri != null) {
			// Two entries are stored: a readable "position / duration" text under the URI, and a
			// fraction under URI + ".last". Example: 30000 ms of 120000 ms stores 0.25. After
			// playback completes, 1 is stored.
			PreferenceUtils.put(mUri.toString(), StringUtils.generateTime((int) (0.5 + vPlayer.getCurrentPosition()))
					+ " / " + StringUtils.generateTime(vPlayer.getDuration()));

			if (mEnd)
				PreferenceUtils.put(mUri + ".last", 1f);
			else
				PreferenceUtils.put(mUri + ".last", (float) ((double) vPlayer.getCurrentPosition() / vPlayer.getDuration()));
		}
	}

	private float getStartPosition() {
		// When fromStart is set, 1.1 is returned. Otherwise a start fraction strictly between 0
		// and 1 is used, and anything else reads the saved fraction for mUri. Example: 0.3 returns
		// 0.3, while -1 returns the stored value.
		return mFromStart ? 1.1f : (mStartPos <= 0 || mStartPos >= 1) ? PreferenceUtils.getFloat(mUri + ".last", 7.7f)
				: mStartPos;
	}

	public int getBufferPercentage() {
		return isInitialized() ? (int) (vPlayer.getBufferProgress() * 100f) : 0;
	}

	public long getCurrentPosition() {
		// Before initialization, the position is estimated as the start fraction times the
		// service's duration. It is 0 when no service is bound.
		return isInitialized() ? vPlayer.getCurrentPosition()
				: vPlayer == null ? 0 : (long) (getStartPosition() * vPlayer.getDuration());
	}

	public long getDuration() {
		return isInitialized() ? vPlayer.getDuration() : 0;
	}

	public boolean isPlaying() {
		return isInitialized() ? vPlayer.isPlaying() : false;
	}

	public void pause() {
		Log.e(">>>>>>>>>pause stop", ">>>>>>>>>pause stop");
		if (isInitialized())
			vPlayer.stop();
	}

	public void seekTo(long pos) {
		if (isInitialized())
			vPlayer.seekTo((float) ((double) pos / vPlayer.getDuration()));
	}

	public void start() {
		if (isInitialized())
			vPlayer.start();
	}

	@Override
	public void previous() {
		// no implemented
	}

	@Override
	public void next() {
		// no implemented
	}

	private int mVideoMode = VideoView.VIDEO_LAYOUT_SCALE;

	/**
	 * Only hides the ad layout. The ad flag and the countdown are left as they are.
	 */
	public void safeRemoveBaiduAd() {
		if (adVideoInterstitialLayout != null) {
			adVideoInterstitialLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public float scale(float target) {
		// Adds target - 1 to the current display scale, then clamps it so neither side exceeds
		// 2048 px and the scale stays at least 0.5. Example: a view height of 540 over a video
		// height of 360 gives 1.5. A target of 1.2 makes 1.7, so 640 x 360 becomes about 1088 x
		// 612.
		int width = vPlayer.getVideoWidth();
		int height = vPlayer.getVideoHeight();
		float ratio = 0, scale = (float) mVideoView.mVideoHeight / height;
		scale += target - 1;
		if (scale * width >= VIDEO_MAXIMUM_WIDTH)
			scale = (float) VIDEO_MAXIMUM_WIDTH / width;
		if (scale * height >= VIDEO_MAXIMUM_HEIGHT)
			scale = (float) VIDEO_MAXIMUM_HEIGHT / height;
		if (scale < .5f)
			scale = .5f;
		mVideoView.mVideoHeight = (int) (scale * height);
		mVideoView.setVideoLayout(mVideoMode, ratio, width, height, vPlayer.getVideoAspectRatio());
		return scale;
	}

	private static final int VIDEO_MAXIMUM_WIDTH = 2048;
	private static final int VIDEO_MAXIMUM_HEIGHT = 2048;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void snapshot() {
		// Saves the current frame as a timestamped JPEG under Pictures/Player. A successful save
		// triggers a media scan broadcast for the file.
		if (!FileUtils.sdAvailable())
			ToastUtils.showToast(R.string.file_explorer_sdcard_not_available);
		else {
			Uri uri = null;
			Bitmap bitmap = vPlayer.getCurrentFrame();
			if (bitmap != null) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				File dirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						+ "/Player");
				if (!dirs.exists())
					dirs.mkdirs();
				File file = new File(dirs.getPath() + "/" + formatter.format(new Date()) + ".jpg");
				if (ImageUtils.saveBitmap(file.getPath(), bitmap))
					uri = Uri.fromFile(file);
			}
			if (uri != null) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				ToastUtils.showLongToast(getString(R.string.video_screenshot_save_in, uri.getPath()));
			} else
				ToastUtils.showToast(R.string.video_screenshot_failed);
		}
	}

	@Override
	public void toggleVideoMode(int videoMode) {
		mVideoMode = videoMode;
		setVideoLayout();
	}

	public void stop() {
		onBackPressed();
	}

	public long goForward() {
		return 0;
	}

	public long goBack() {
		// Releases the player first. On ICS and later, release() also finishes the activity.
		release();
		finish();
		return 0;
	}

	/**
	 * Needs both mVedio and mDefaultQuality to be set, and queues the currently selected quality's
	 * URL for download.
	 */
	public void download(){
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.mTitle = mVedio.getName();
		downloadInfo.mVedioId = mVedio.getVid();
		downloadInfo.mUri = mDefaultQuality.getUrl();
		DownloadManager downloadManager = new DownloadManager(getContentResolver(), getPackageName());
		downloadManager.startDownload(downloadInfo,this);

		Map<String,Object> kv = new HashMap<String,Object>();
		kv.put("页面","播放器");

		TCAgent.onEvent(this, "下载", mVedio.getName(), kv);
	}

	private void release() {
		// On ICS and later, release errors are ignored and the activity finishes. Below ICS,
		// exceptions propagate and the activity stays open.
		if (vPlayer != null) {
			if (DeviceUtils.hasICS()) {
				try {
					vPlayer.release();
					vPlayer.releaseContext();
				} catch (Exception e) {
				}
				finish();
			} else {
				vPlayer.release();
				vPlayer.releaseContext();
			}
		}

	}

	public void removeLoadingView() {
		mVideoLoadingLayout.setVisibility(View.GONE);

	}

	@Override
	public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
		Log.i("onSurfaceCreated");
		// Counterpart to onServiceConnected: the file opens here when the service is already
		// connected.
		mSurfaceCreated = true;
		if (mServiceConnected)
			vPlayerHandler.sendEmptyMessage(OPEN_FILE);
		if (vPlayer != null)
			vPlayer.setDisplay(surfaceHolder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		if (vPlayer != null)
			setVideoLayout();
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		Log.i("onSurfaceDestroyed");
		if (vPlayer != null && vPlayer.isInitialized()) {
			// If the player was playing, it is stopped and marked STATE_NEED_RESUME before the
			// surface is released. It then starts again when the service reports that it needs a
			// resume.
			if (vPlayer.isPlaying()) {
				vPlayer.stop();
				vPlayer.setState(PlayerService.STATE_NEED_RESUME);
			}
			vPlayer.releaseSurface();
			if (vPlayer.needResume()) {
				vPlayer.start();
			}
		}
	}

	@Override
	public void retry() {
		reOpen();
	}

	/**
	 * Hides the ad and cancels the countdown. When an ad was showing, it then starts playback with
	 * the controller shown and attached: the path that resumes a video held back in OPEN_SUCCESS.
	 */
	public void removeInterstitialAd() {
		// The showing state is read before it is cleared, since only a call that hides a visible
		// ad resumes playback.
		boolean wasShowing = isShowInterstitialAd();
		if (adVideoInterstitialLayout != null) {
			adVideoInterstitialLayout.setVisibility(View.GONE);
		}
		setShowInterstitialAd(false);
		if (timer != null)
			timer.cancel();
		if (wasShowing)
			startPlayer(true, true);
	}

	public boolean isShowInterstitialAd() {
		// Local videos never count as showing an ad, even when the flag is set.
		return mIsShowInterstitialAd && !isLocalVedio();
	}

	public void setShowInterstitialAd(boolean isShowAd) {
		mIsShowInterstitialAd = isShowAd;
		if(isShowAd && adVideoInterstitialLayout != null) {
			adVideoInterstitialLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the layout without clearing the flag or starting playback, unlike
	 * removeInterstitialAd.
	 */
	public void closeInterstitialAd() {
		if (adVideoInterstitialLayout != null)
			adVideoInterstitialLayout.setVisibility(View.GONE);
	}

	public void initInterstitialAd() {
		// 插屏
		adVideoInterstitialLayout = (RelativeLayout) findViewById(R.id.baidu_videointerstitiallinear);
		baidu_videointerstitiallinear_text = (TextView) findViewById(R.id.baidu_videointerstitiallinear_text);
		// 百度视频广告
		mAdSlotBase = (RelativeLayout) findViewById(R.id.baiduAdHolderView);
		timer = new TimeCount(30000, 1000);

		// With type "qq", the ad is shown once it arrives and a 30 s countdown starts. With
		// "baidu", the ad is marked as showing at once and a pre-roll request is sent. Any other
		// value sets up no ad.
		String adType = appconfig.getConfigString(AppConfig.AD_TYPE, "");
		Log.e(">>>>>>>>>>>>>>>>", ">>>>>>>>>>" + adType);
		if (adType.equals("qq")) {
			if (iad == null) {
				iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
			}

			iad.setADListener(new AbstractInterstitialADListener() {

				@Override
				public void onNoAD(int error) {
					Log.i(">>>>>>>>onNoAD", ">>>>>>>>onNoAD Fail:" + error);
					removeInterstitialAd();
				}

				@Override
				public void onADReceive() {
					Log.i(">>>>>>>>onADReceive", ">>>>>>>>onADReceive");
					setShowInterstitialAd(true);
					iad.show();
					timer.start();
				}

				@Override
				public void onADClosed() {
					Log.i(">>>>>>>>onADClosed", ">>>>>>>>onADClosed");
					removeInterstitialAd();
				}

			});
			iad.loadAD();

		} else if (adType.equals("baidu")) {
			setShowInterstitialAd(true);
			initBaiduAdSDK();
		}
	}

	/**
	 * Counts 30 s in 1 s ticks while the ad is up. When it finishes, the ad objects are torn down
	 * with errors ignored, and removeInterstitialAd resumes the video.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				if (iad != null) {
					iad.closePopupWindow();
					iad.destory();
				}
				if (interAd != null) {
					interAd.destroy();
				}
			} catch (Exception e) {

			}
			removeInterstitialAd();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left. Example: 29500 ms remaining shows 29.
			baidu_videointerstitiallinear_text.setText("请稍后！视频正在努力载入中……(" + millisUntilFinished / 1000 + ")");
		}

	}

	private void initBaiduAdSDK() {
		Log.e(">>>>>>>>>>>>>>initBaiduAdSDK", ">>>>>>>>>>>>>>>>>>initBaiduAdSDK");
		mBaiduAdManager = XAdManager.getInstance(getApplicationContext());
		// 初始化广告上下文
		mBaiduAdContext = mBaiduAdManager.newAdContext();
		// 设置所有贴片播放的展示位容器对象
		mBaiduAdContext.setActivity(this);
		mBaiduAdContext.setVideoDisplayBase(mAdSlotBase);
		mBaiduAdContext.setVideoDisplayBaseWidth(getResources().getDisplayMetrics().widthPixels);
		// The ad container spans the screen width and is 250 dp tall. Example: at density 2.0 the
		// height is 500 px.
		mBaiduAdContext.setVideoDisplayBaseHeight((int) (250 * getResources().getDisplayMetrics().density));

		// 设置请求视频广告返回超时或播放视频广告超时
		mBaiduAdContext.setAdServerRequestingTimeout(1000);
		mBaiduAdContext.setAdCreativeLoadingTimeout(3000);

		mBaiduAdContext.newPrerollAdSlot("YOUR_BAIDU_AD_SLOT_ID", 120, 4);

		// 设置请求视频广告成功时的回调
		mBaiduAdContext.addEventListener("EVENT_REQUEST_COMPLETE", new IOAdEventListener() {
			public void run(IOAdEvent event) {
				Log.e(">>>>>>>>>>>>>>EVENT_REQUEST_COMPLETE",
						">>>>>>>>>>>>>>>>>>EVENT_REQUEST_COMPLETE");
				handleAdManagerRequestComplete();
				mAdSlotBase.setVisibility(View.VISIBLE);
			}
		});

	
		// 设置广告开始播放时的回调
		mBaiduAdContext.addEventListener("EVENT_SLOT_STARTED", new IOAdEventListener() {
			public void run(IOAdEvent event) {
				Log.e(">>>>>>>>>>>>>>EVENT_SLOT_STARTED", ">>>>>>>>>>>>>>>>>>EVENT_SLOT_STARTED");
			}
		});

		// 设置广告被用户点击时的回调
		mBaiduAdContext.addEventListener("EVENT_SLOT_CLICKED", new IOAdEventListener() {
			public void run(IOAdEvent event) {
				Log.e(">>>>>>>>>>>>>>EVENT_SLOT_CLICKED", ">>>>>>>>>>>>>>>>>>EVENT_SLOT_CLICKED");
			}
		});

		// 设置广告播放完毕时的回调
		mBaiduAdContext.addEventListener("EVENT_SLOT_ENDED", new IOAdEventListener() {
			// When the ad ends or fails, the ad is removed, which restarts the video if the flag
			// was still set, and the ad container is hidden.
			public void run(IOAdEvent event) {
				Log.e(">>>>>>>>>>>>>>EVENT_SLOT_ENDED", ">>>>>>>>>>>>>>>>>>EVENT_SLOT_ENDED");
				Handler handler = new Handler(getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
					}
				});
				removeInterstitialAd();
				mAdSlotBase.setVisibility(View.GONE);
			}
		});

		// 设置广告播放失败时的回调
		mBaiduAdContext.addEventListener("EVENT_ERROR", new IOAdEventListener() {
			public void run(IOAdEvent event) {
				Handler handler = new Handler(getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						Log.e(">>>>>>>>>>>>>>EVENT_ERROR", ">>>>>>>>>>>>>>>>>>EVENT_ERROR");
					}
				});
				removeInterstitialAd();
				mAdSlotBase.setVisibility(View.GONE);
			}
		});
		mBaiduAdContext.submitRequest();
	}

	/**
	 * Starts the pre-roll slot from a runnable posted to the main looper, so the slot starts on
	 * the main thread.
	 */
	private void handleAdManagerRequestComplete() {
		Log.e(">>>>>>>>>>>>>>Playing preroll slots", ">>>>>>>>>>>>>>>>>>Playing preroll slots");
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				IXAdProd slot = mBaiduAdContext.getSlotById("YOUR_BAIDU_AD_SLOT_ID");
				slot.start();
			}
		});
	}

}
