/*
 * Builds the server request URLs and keeps the app's stored options and network checks in one
 * place. Every static URL builder passes its result through baseParamsUrl, which appends the
 * device id, screen size and version from static fields. Those fields must be set through their
 * setters before the first request. A lazily created instance, bound to the first Activity given
 * to getConfig, stores user options in one private preferences file and reads connectivity through
 * that activity. Static fields also hold ad position ids and the preference key names that callers
 * share.
 */
package com.telriria.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telriria.client.common.StringUtils;

import java.util.Date;

public class AppConfig {

	/**
	 * 百度广告模块ID
	 * 
	 */
	public class BaiduConstants {
		//开屏广告
		public final static String SplashPosId = "YOUR_BAIDU_SPLASH_POS_ID";
		// 横幅广告
		public final static String BannerPosId = "YOUR_BAIDU_BANNER_POS_ID";
		//插屏广告
		public final static String InterteristalPosId = "YOUR_BAIDU_INTERSTITIAL_POS_ID";
	}
	
	/**
	 * 广点通广告模块ID
	 * 
	 */
	public class Constants {
		/**
		 * These are compile-time constants, so callers read them as AppConfig.Constants.APPId
		 * without an outer instance, even though the nested class is not static.
		 */
		public final static String APPId = "YOUR_GDT_APP_ID";
		public final static String BannerPosId = "YOUR_GDT_BANNER_POS_ID";
		public final static String SplashPosId = "YOUR_GDT_SPLASH_POS_ID";
		public final static String GDTNativeAdPosId = "YOUR_GDT_NATIVE_AD_POS_ID";// 在此替换GDTNativeAdPosId的值为您申请原生代码广告的posId
	    public final static String FeedsPosId = "YOUR_GDT_FEEDS_POS_ID";
		public final static String InterteristalPosId = "YOUR_GDT_INTERSTITIAL_POS_ID"; // 替换为插屏广告的posId
		public final static String APPWallPosId = "YOUR_GDT_APP_WALL_POS_ID";//替换为应用墙广告的posId
	    public final static String GridAppWallPosId = "YOUR_GDT_APP_WALL_POS_ID";// 宫格类应用推荐广告位ID，必填
	}
	
	/**
	 * getNetworkType returns these codes. It returns 0, which has no constant here, for no active
	 * network, for a mobile link with empty extra info, or for any other network type.
	 */
	public final static int NETTYPE_WIFI = 0x01;
	public final static int NETTYPE_CMWAP = 0x02;
	public final static int NETTYPE_CMNET = 0x03;

	/**
	 * These are key names in the preferences file, each paired with a getter and setter below,
	 * e.g. checkupConfig with isCheckup and setCheckup. The AD_* keys further down are passed as
	 * pos to getADIsShow and setAdIsShow.
	 */
	public static String checkupConfig = "checkup_config";
	public static String nextCheckupConfig = "next_checkup_config";
	public static String mobileNetworkPlayConfig = "mobile_network_play_config";
	public static String mobileNetWorkDownloadConfig = "mobile_network_download_config";
	public static String globalDefaultQualityId = "default_quality_id";
	public static String isFirstStart = "is_first_start";
	//视频插播广告显示单位
	public static String AD_VIDEO_INTERSTITIAL = "AD_VIDEO_INTERSTITIAL";
	//视频暂停广告显示单位
	public static String AD_VIDEO_PAUSE = "AD_VIDEO_PAUSE";
	//视频播放结束广告显示单位
	public static String AD_VIDEO_PLAYEND = "AD_VIDEO_PLAYEND";
	//banner广告显示单位
	public static String AD_BANNER = "AD_BANNER";
	//广告类型设置
	public static String AD_TYPE = "AD_TYPE";
	/**
	 * baseParamsUrl appends these device values to every request; until their setters run they are
	 * sent as empty text and 0.
	 */
	public static String imei = "";
	public static String androidId = "";
	public static int displayWidth = 0;
	public static int displayHeight = 0;
	/**
	 * In-memory copy of the mobile download option. It starts false on each launch and changes
	 * only through setDownloadFor3G or setMobileNetworkDownload, so it can differ from the stored
	 * value that isMobileNetworkDownload reads.
	 */
	private static boolean downloadFor3G = false;
	private static int versionCode = 0;
	
	
	/**
	 * Prefix of every URL built below.
	 */
	public static String APP_URL = "http://www.video-portal.example/app/";
	
	public static String APP_URL_TEST = "http://192.168.31.146:8888/app/";
	
	public static int CACHE_TIME_VEDIO_LIST = 60*10;
	
	public static String CACHE_KEY_INDEX_LIST = "index_list";
	
	public static String CACHE_KEY_CHANNEL_LIST = "channel_list";
	
	private Activity activity = null;

	/**
	 * Created on the first getConfig call and kept for the life of the process.
	 */
	private static AppConfig instance = null;

	/*
	 * 更新设置地址
	 */
	public static String getUpdateSettingUrl() {
		// Each builder starts a query with m=..., so baseParamsUrl sees the '?' and joins the
		// device fields with '&'.
		String url = APP_URL + "index.php?m=updatesetting";
		return baseParamsUrl(url);
	}
	/*
	 * 首页接口url
	 */
	public static String getIndexUrl(int showcount) {
		String url = APP_URL + "index.php?m=index"+"&showcount="+showcount;
		return baseParamsUrl(url); 
	}
	/**
	 * 获取视频封面图地址
	 * @param vid
	 * @return
	 */
	public static String getVedioImgUrl(long vid){
		String url = APP_URL + "index.php?m=vedioimgurl"+"&vid="+vid;
		return baseParamsUrl(url); 
	}
	/*
	 * 推荐频道列表地址
	 */
	public static String getChannelUrl() {
		String url = APP_URL + "index.php?m=channel";
		return baseParamsUrl(url);
	}
	/*
	 * 推荐频道更多接口url
	 */
	public static String getChannelMoreUrl(int id,int showcount){
		String url = APP_URL + "index.php?m=channelmore"+"&id="+id+"&showcount="+showcount;
		return baseParamsUrl(url);
	}
	/*
	 * 视频接口url
	 */
	public static String getChannelVedioUrl(int id, int showcount) {
		String url = APP_URL + "index.php?m=channelvedio&id=" + id
				+ "&showcount=" + showcount;
		return baseParamsUrl(url);
	}
	/**
	 * 频道信息接口Url
	 * @param id
	 * @return
	 */
	public static String getChannelInfoUrl(int id){
		String url = APP_URL + "index.php?m=channelinfo&id=" + id ;
		return baseParamsUrl(url);
	}
	/*
	 * 关注视频接口url
	 */
	public static String getFocusVedioUrl(String ids,int showcount){
		// An empty id list becomes -1, so the ids parameter is never blank; a null list is not
		// replaced and is concatenated as the text null.
		ids=("".equals(ids))?"-1":ids;
		String url = APP_URL +"index.php?m=focusvedio&ids="+ids+"&showcount="+showcount;
		return baseParamsUrl(url);
	}
	/*
	 * 关注频道接口url
	 */
	public static String getFocusrUrl(String ids,int showcount){
		ids=("".equals(ids))?"-1":ids;
		String url = APP_URL +"index.php?m=focuschannel&ids="+ids+"&showcount="+showcount;
		return baseParamsUrl(url);
	}
	/*
	 * 英雄首字母索引接口url
	 */
	public static String getHeroTypeUrl(int showcount,String word){
		String url = APP_URL +"index.php?m=herotype&showcount="+showcount+"&word="+word;
		return baseParamsUrl(url);
	}
	/*
	 * 英雄视频接口url
	 */
	public static String getHeroVedioUrl(int id,int showcount){
		String url=APP_URL +"index.php?m=herovediolist&id="+id+"&showcount="+showcount;
		return baseParamsUrl(url);
	}

	/*
	 * 获取攻略接口url
	 */
	public static String getNewsUrl(int showcount,int typeId) {
		String url = APP_URL + "index.php?m=news&showcount=" + showcount+"&typeid="+typeId;
		return baseParamsUrl(url);
	}

	/*
	 * 获取直播列表的地址
	 */
	public static String getLiveUrl(int showcount) {
		String url = APP_URL + "index.php?m=live&showcount=" + showcount;
		return baseParamsUrl(url);
	}

	/*
	 * 获取直播播放地址
	 */
	public static String getLivePlayUrl(int id) {
		String url = APP_URL + "index.php?m=liveplayurl&id=" + id;
		return baseParamsUrl(url);
	}

	/*
	 * 获取热词接口
	 */
	public static String getHotWordUrl() {
		String url = APP_URL + "index.php?m=hotword";
		return baseParamsUrl(url);
	}

	/*
	 * 搜索接口
	 */
	public static String getSearchVedioUrl(int showcount, String word) {
		String url = APP_URL + "index.php?m=search&word=" + word
				+ "&showcount=" + showcount;
		return baseParamsUrl(url);
	}

	/*
	 * 获取攻略明细接口url
	 */
	public static String getNewsDetailUrl(int id) {
		String url = APP_URL + "index.php?m=newsdetail&id=" + id;
		return baseParamsUrl(url);
	}

	
	/*
	 * 获取视频播放地址
	 */
	public static String getVedioPlayUrl(int vid){
		String url =APP_URL + "index.php?m=play&vid=" + vid;
		return baseParamsUrl(url);
	}
	
	/*
	 * 获取视频下载地址
	 */
	public static String getDownloadUrl(long vid) {
		String url =APP_URL + "index.php?m=play&action=download&vid="+vid;
		return baseParamsUrl(url);
	}
	
	/*
	 * 获取检查升级地址
	 */
	public static String getCheckUpdataUrl() {
		// This URL has no query, so baseParamsUrl opens one with '?' instead of joining with '&'.
		String url = APP_URL + "MobileAppVersion.php";
		return baseParamsUrl(url);
	}
	/**
	 * Appends the imei, androidId, display size and static version code as query fields, with
	 * values inserted as they are. A '?' after the first character means a query already exists,
	 * so the fields follow '&'; otherwise '?' starts one. Example: imei A, androidId B, 720 by
	 * 1280 and version 5 turn index.php?m=hotword into
	 * index.php?m=hotword&__ii=A&__aa=B&_width=720&height=1280&version=5.
	 */
	public static String baseParamsUrl(String url){
		String baseParams = "__ii="+getImei()+"&__aa="+getAndroidId()+"&_width="+getDisplayWidth()+"&height="+getDisplayHeight()+"&version="+getVersionCode();
		if(url.indexOf("?")>0){
			url+="&"+baseParams;
		}else{
			url+="?"+baseParams;
		}
		return url;
	}

	public static boolean downloadFor3G() {
		return downloadFor3G;
	}
	public static void setDownloadFor3G(boolean downloadFor3G) {
		AppConfig.downloadFor3G = downloadFor3G;
	}
	private AppConfig(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the shared instance. Only the activity from the first call is stored, and it backs
	 * every later preference and connectivity call; activities passed later are ignored.
	 */
	public static AppConfig getConfig(Activity activity) {
		if (instance == null) {
			instance = new AppConfig(activity);
		}
		return instance;
	}
	/**
	 * 获取广告显示情况
	 * @param pos
	 * @return
	 */
	public boolean getADIsShow(String pos){
		// An ad slot counts as shown until it is stored as false.
		return getConfigBoolean(pos, true);
	}
	/**
	 * 设置广告显示情况
	 * @param isShow为true显示，为false不显示
	 */
	public void setAdIsShow(String pos, boolean isShow){
		setConfigBoolean(pos, isShow);
	}
	
	
	public boolean isFirstStart() {
		// Reads true until setFirstStart(false) has been stored.
		return getConfigBoolean(isFirstStart, true);
	}

	public void setFirstStart(boolean firstStart) {
		setConfigBoolean(isFirstStart, firstStart);
	}

	public int getGlobalDefaultQualityId() {
		// Returns 0 as the quality id when none has been saved.
		return getConfigInt(globalDefaultQualityId, 0);
	}

	public void setGlobalDefaultQualityId(int id) {
		setConfigInt(globalDefaultQualityId, id);
	}

	public boolean isMobileNetworkPlay() {
		// Playback over a mobile network is allowed unless it has been turned off.
		return getConfigBoolean(mobileNetworkPlayConfig, true);
	}
	public void setMobileNetworkPlay(boolean mobileNetworkPlay) {
		setConfigBoolean(mobileNetworkPlayConfig, mobileNetworkPlay);
	}

	public boolean isMobileNetworkDownload() {
		// Unlike playback, download over a mobile network is off unless it has been turned on.
		return getConfigBoolean(mobileNetWorkDownloadConfig, false);
	}
	public void setMobileNetworkDownload(boolean mobileNetworkDownload) {
		// Updates the in-memory flag as well as the stored value, so downloadFor3G() reflects the
		// choice at once in this process.
		setDownloadFor3G(mobileNetworkDownload);
		setConfigBoolean(mobileNetWorkDownloadConfig, mobileNetworkDownload);
	}

	public boolean isCheckup() {
		return getConfigBoolean(checkupConfig, true);
	}

	public void setCheckup(boolean checkup) {
		setConfigBoolean(checkupConfig, checkup);
	}

	public void setNextCheckupTime() {
		
		// Takes seconds since the epoch and adds 3 days (60*60*24*3 = 259200 seconds). The sum is
		// cast to int so it fits the int preference.
		int nextCheckupTime = (int) (new Date().getTime() / 1000) + 60 * 60 * 24 * 3;
		setConfigInt(nextCheckupConfig, nextCheckupTime);
	}

	public int getNextCheckupTime() {
		// Returns 0 when the time was never set, so nowIsNextCheckupTime is true on the first
		// check.
		return getConfigInt(nextCheckupConfig, 0);
	}

	public boolean nowIsNextCheckupTime() {
		int nextCheckupTime = getNextCheckupTime();
		int nowTime =(int) (new Date().getTime() / 1000);

		// The current time must be strictly later: with 1000 stored, a current time of 1000 gives
		// false and 1001 gives true.
		return (nowTime > nextCheckupTime);
	}

	/**
	 * Every option goes to the same file name in private mode, through the activity held since
	 * getConfig.
	 */
	public SharedPreferences getSharedPreferences() {
		return activity
				.getSharedPreferences("preferencesFile", Context.MODE_PRIVATE);
	}

	/**
	 * Each setter opens a fresh editor and commits it, which writes synchronously on the calling
	 * thread, so the value is stored by the time the setter returns.
	 */
	public void setConfigBoolean(String key, boolean config) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(key, config);
		// Commit the edits!
		editor.commit();
	}

	public void setConfigInt(String key, int config) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt(key, config);
		// Commit the edits!
		editor.commit();
	}

	public boolean getConfigBoolean(String key, boolean defValue) {
		return getSharedPreferences().getBoolean(key, defValue);
	}

	public int getConfigInt(String key, int defValue) {
		return getSharedPreferences().getInt(key, defValue);
	}

	public void setConfigString(String key, String config) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(key, config);
		// Commit the edits!
		editor.commit();
	}

	public String getConfigString(String key, String defValue) {
		return getSharedPreferences().getString(key, defValue);
	}

	public boolean isNetworkConnected() {

		// True while the active network is connected or still connecting; false when there is no
		// active network.
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * No active network gives 0, and Wi-Fi gives NETTYPE_WIFI. A mobile network gives
	 * NETTYPE_CMNET when its extra info is cmnet in any letter case, NETTYPE_CMWAP for any other
	 * non-empty extra info, and 0 for empty extra info. Every other type also gives 0.
	 */
	public int getNetworkType() {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtils.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}
	/**
	 * Runs the same checks as the instance methods above, but on a Context the caller passes, so
	 * no getConfig call is needed.
	 */
	public static boolean isNetworkConnected(Context mContext) {

		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
	public static int getNetworkType(Context mContext) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtils.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}
	
	/**
	 * This stored value is the one baseParamsUrl sends; getVersionCode(Context) only reads the
	 * package and does not store its result.
	 */
	public static void setVersionCode(int setVersionCode) {
		versionCode = setVersionCode;
	}
	
	public static int getVersionCode() {
		return versionCode;
	}
	
	/**
	 * Reads the installed package's version code. If the package lookup fails, the stack trace is
	 * printed and 0 is returned.
	 */
	public static int getVersionCode(Context mContext){
		int VersionCode = 0;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);  
			VersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return VersionCode;
	}
	
	public static void setImei(String setImei) {
		imei = setImei;
	}
	
	public static String getImei() {
		return imei;
	}
	public static void setAndroidId(String setAndroidId) {
		androidId = setAndroidId;
	}
	
	public static String getAndroidId() {
		return androidId;
	}
	
	public static void setDisplayWidth(int width) {
		displayWidth = width;
	}
	
	public static int getDisplayWidth() {
		return displayWidth;
	}
	
	public static void setDisplayHeight(int height) {
		displayHeight = height;
	}
	
	public static int getDisplayHeight() {
		return displayHeight;
	}

}
