/*
 * Asks the home-screen launcher, by broadcast, to add a shortcut that opens the given activity's
 * class, labelled with a string resource and using an icon resource.
 */
package com.telriria.client.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

public class ShortcutUtil {
	/**
	 * 添加快捷方式
	 */
	public static void createShortCut(Activity act,int iconResId,int appnameResId){
	   try{
			
		// The action string is the one launchers listen for to install a shortcut.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		String  title = act.getResources().getString(appnameResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(act.getApplicationContext(), iconResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		// duplicate set to false asks the launcher not to add a second copy if one already exists.
		shortcut.putExtra("duplicate", false);
		Parcelable icons = Intent.ShortcutIconResource.fromContext(act, iconResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icons);
		//在图标中加入一个intent，intent即程序被打开的入口
		Intent mainintent = new Intent("android.intent.action.MAIN");
		mainintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mainintent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		mainintent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainintent.setClass(act.getApplicationContext(), act.getClass());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainintent);
		// Any exception is swallowed, and the caller gets no indication of whether the shortcut
		// was added.
		act.sendBroadcast(shortcut);
	    }catch (Exception e) {

	    }
	}
}
