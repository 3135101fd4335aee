/*
 * Fetches a JSON settings document over HTTP and copies its ad switches into the app
 * configuration. update() starts a GetDataTask whose background step does no work. The request is
 * issued from onPostExecute through an asynchronous HTTP client. Its success callback passes the
 * response body to update(String), which reads adSetting.switch and stores four booleans and an ad
 * type string.
 */
package com.telriria.client.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.telriria.client.AppConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSetting {
	
	private AppConfig appConfig = null;
	
	public UpdateSetting(Activity context) {
		appConfig = AppConfig.getConfig(context);		
	}
	
    public void update() {    	
        GetDataTask gdt = new GetDataTask(AppConfig.getUpdateSettingUrl());
        gdt.execute();
    }
    
    public void update(String data) {
    	// Keys are read in order, so a missing key or a wrong value type throws JSONException and
    	// stops there; settings already written before the failing key stay applied.
    	try {
			JSONObject jSetting = new JSONObject(data);
			JSONObject jSwitch = jSetting.getJSONObject("adSetting").getJSONObject("switch");
			appConfig.setAdIsShow(AppConfig.AD_BANNER, jSwitch.getBoolean(AppConfig.AD_BANNER));
			appConfig.setAdIsShow(AppConfig.AD_VIDEO_PAUSE, jSwitch.getBoolean(AppConfig.AD_VIDEO_PAUSE));
			appConfig.setAdIsShow(AppConfig.AD_VIDEO_INTERSTITIAL, jSwitch.getBoolean(AppConfig.AD_VIDEO_INTERSTITIAL));
			appConfig.setAdIsShow(AppConfig.AD_VIDEO_PLAYEND, jSwitch.getBoolean(AppConfig.AD_VIDEO_PLAYEND));
			appConfig.setConfigString(AppConfig.AD_TYPE, jSwitch.getString(AppConfig.AD_TYPE));
		} catch (JSONException e) {
			return ;
		}
    }
    
    protected class GetDataTask extends AsyncTask<Void, Void, String[]> {
    	
    	String dataUrl = "";
    	
    	public GetDataTask(String dataUrl) {
			super();
			this.dataUrl = dataUrl;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Returning null hands control straight to onPostExecute, which ignores the result and
			// starts the request.
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			AsyncHttpClient asy = new AsyncHttpClient();
			asy.get(dataUrl, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Decoded with the platform default charset.
					String data = new String(responseBody);			
					update(data);
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
				}

				// Failures are ignored, so previously stored settings remain in effect.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}
				
			});			
		}
    }
    
}
