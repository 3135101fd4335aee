/*
 * Entry screen with a ViewPager filled by SectionsPagerAdapter, an options menu that opens the
 * downloads, search, settings and history screens, and start-up work in initConfig. initConfig
 * stores the device id, screen size and version code in AppConfig, runs UpdateSetting.update,
 * checks for an update only when it is enabled and due, creates the home-screen shortcut on the
 * first start and passes the mobile-network download setting to AppConfig. onResume and onPause
 * report to the two analytics agents.
 */
package com.telriria.client;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import com.telriria.client.common.UpdateManager;
import com.telriria.client.download.show.DownloadListActivity;
import com.telriria.client.util.ShortcutUtil;
import com.telriria.client.util.UpdateSetting;
import com.telriria.lol.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 主页面：最新、关注、频道、英雄、攻略五个标签页
 */
public class MainActivity extends ActionBarActivity {

	SectionsPagerAdapter mSectionsPagerAdapter;

	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		initConfig();
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 设备参数、广告设置、检查升级、快捷方式、移动网络下载设置
	 */
	private void initConfig() {
		AppConfig appConfig = AppConfig.getConfig(this);
		AppConfig.setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppConfig.setDisplayWidth(dm.widthPixels);
		AppConfig.setDisplayHeight(dm.heightPixels);
		AppConfig.setVersionCode(AppConfig.getVersionCode(this));

		new UpdateSetting(this).update();

		// The next check time is moved on as soon as the asynchronous check starts, so a failed
		// check is not retried on each launch; with showMessage false the user sees something only
		// when a newer version exists.
		if (appConfig.isCheckup() && appConfig.nowIsNextCheckupTime()) {
			UpdateManager.getUpdateManager().checkAppUpdate(this, false, null);
			appConfig.setNextCheckupTime();
		}

		// The flag is cleared right after the shortcut is made, so later launches skip it.
		if (appConfig.isFirstStart()) {
			ShortcutUtil.createShortCut(this, R.drawable.ic_launcher, R.string.app_name);
			appConfig.setFirstStart(false);
		}

		// Copied each time this activity is created, so the download service's mobile-network
		// check follows the stored setting from then on.
		AppConfig.setDownloadFor3G(appConfig.isMobileNetworkDownload());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_download) {
			startActivity(new Intent(MainActivity.this, DownloadListActivity.class));
			return true;
		} else if (id == R.id.action_search) {
			startActivity(new Intent(MainActivity.this, SearchActivity.class));
			return true;
		} else if (id == R.id.action_setting) {
			startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			return true;
		} else if (id == R.id.action_history) {
			startActivity(new Intent(MainActivity.this, HistoryActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume is paired with a pause below, which both analytics agents need for session
		// timing.
		TCAgent.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		MobclickAgent.onPause(this);
	}
}
