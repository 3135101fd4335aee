/*
 * Hosts the app's preference screen, loaded from R.xml.preferences and moved into a custom layout.
 * Clicks on three checkboxes copy their new state into AppConfig. The update entry shows the
 * installed version name and starts an update check through UpdateManager. The action bar's home
 * button finishes the activity, and onResume and onPause report the screen to the analytics agent.
 */
package com.telriria.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telriria.client.common.UpdateManager;
import com.telriria.lol.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class SettingsActivity extends PreferenceActivity {
	SharedPreferences mPreferences;

	CheckBoxPreference mobileNetworkPlay;
	CheckBoxPreference mobileNetworkDownload;

	CheckBoxPreference voice;
	CheckBoxPreference scroll;
	CheckBoxPreference checkup;

	Preference update;
	Preference about;
	Preference feedback;
	Preference account;
	Preference myinfo;
	Preference cache;
	Preference saveImagePath;
	/**
	 * Holds this activity for the anonymous listeners below, which pass it to AppConfig.getConfig;
	 * it is set first thing in onCreate.
	 */
	SettingsActivity settingsActivity = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settingsActivity = this;

		setTitle("设置");
		// Any exception here is ignored, for example getActionBar returning null under a theme
		// with no action bar, so the screen still opens without the up arrow.
		try {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (Exception e) {

		}

		addPreferencesFromResource(R.xml.preferences);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The preference list is detached from its default parent before being added to
		// setting_content, since a view can have only one parent.
		ListView listView = getListView();
		// A transparent background and cache color hint let the custom layout behind the list show
		// through, including while scrolling.
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);
		((ViewGroup) listView.getParent()).removeView(listView);

		ViewGroup settingLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.setting, null);
		((ViewGroup) settingLayout.findViewById(R.id.setting_content))
				.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(settingLayout);

		getApplication();

		mobileNetworkPlay = (CheckBoxPreference) findPreference("mobile_network_play");
		mobileNetworkPlay
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The checkbox has already toggled when this listener runs, so isChecked
						// gives the new value, and returning true marks the click as handled. The
						// next two listeners follow the same pattern.
						AppConfig.getConfig(settingsActivity)
								.setMobileNetworkPlay(
										mobileNetworkPlay.isChecked());
						return true;
					}
				});

		mobileNetworkDownload = (CheckBoxPreference) findPreference("mobile_network_download");
		mobileNetworkDownload
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						AppConfig.getConfig(settingsActivity)
								.setMobileNetworkDownload(
										mobileNetworkDownload.isChecked());
						return true;
					}
				});

		checkup = (CheckBoxPreference) findPreference("checkup");
		checkup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				AppConfig.getConfig(settingsActivity).setCheckup(
						checkup.isChecked());
				return true;
			}
		});

		// 读取当前版本号
		String curVersionName = null;
		// If the package lookup fails, curVersionName stays null and the update summary is left as
		// it is.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			curVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		update = findPreference("update");
		if (curVersionName != null) {
			// Appends the version to the summary from the XML: the existing summary text, then "
			// 当前:", then the version name.
			update.setSummary(update.getSummary() + " 当前:" + curVersionName);
		}
		update.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// 检查升级
				UpdateManager.getUpdateManager().checkAppUpdate(
						SettingsActivity.this, true, null);
				return true;
			}
		});
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Finishes the activity. Its single View parameter fits the signature Android requires for a
	 * click handler named in a layout.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen;
		// every other item goes to the base class.
		case android.R.id.home:
			finish();
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
