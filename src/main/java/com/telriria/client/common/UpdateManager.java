/*
 * Checks for a newer app version: it fetches JSON from AppConfig's check URL, compares its
 * versionCode with the installed one and, when it is higher, shows a dialog that opens
 * downloadUrl. The result goes to an optional handler as UPDATE_NEW, UPDATE_NONE or UPDATE_FAIL.
 * The "up to date" and failure toasts appear only when showMessage is set. A response that is not
 * valid JSON or lacks a key is handled like a network failure.
 */
package com.telriria.client.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.telriria.client.AppConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查升级：读取 MobileAppVersion.php 的版本号与本机比较
 */
public class UpdateManager {

	// 发给handler的结果
	public static final int UPDATE_NONE = 0;
	public static final int UPDATE_NEW = 1;
	public static final int UPDATE_FAIL = -1;

	/**
	 * Created on first request; the instance keeps no state, and each check builds its own HTTP
	 * client.
	 */
	private static UpdateManager updateManager = null;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * showMessage为true时提示已是最新版本或检查失败；handler不为null时收到检查结果
	 */
	public void checkAppUpdate(final Context context, final boolean showMessage, final Handler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(AppConfig.getCheckUpdataUrl(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					JSONObject obj = new JSONObject(new String(response));
					int versionCode = obj.getInt("versionCode");
					// For example, server 12 against installed 11 shows the dialog and sends
					// UPDATE_NEW; 11 or lower sends UPDATE_NONE.
					if (versionCode > AppConfig.getVersionCode(context)) {
						showUpdateDialog(context, obj.getString("versionName"),
								obj.getString("updateLog"), obj.getString("downloadUrl"));
						sendResult(handler, UPDATE_NEW);
					} else {
						if (showMessage) {
							Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
						}
						sendResult(handler, UPDATE_NONE);
					}
				} catch (JSONException e) {
					// A malformed body or missing key takes the failure path, so the handler gets
					// UPDATE_FAIL.
					onFailure(statusCode, headers, response, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
				if (showMessage) {
					Toast.makeText(context, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				sendResult(handler, UPDATE_FAIL);
			}
		});
	}

	private void sendResult(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private void showUpdateDialog(final Context context, String versionName, String updateLog,
			final String downloadUrl) {
		// AlertDialog needs a context that can show windows, such as an Activity; MainActivity
		// passes itself.
		new AlertDialog.Builder(context).setTitle("发现新版本 " + versionName)
				.setMessage(updateLog)
				.setNegativeButton("以后再说", null)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the download URL in whichever app handles ACTION_VIEW for it,
						// usually a browser.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				}).show();
	}
}
