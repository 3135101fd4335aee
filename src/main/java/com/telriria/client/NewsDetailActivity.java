/*
 * Shows one news article in a WebView, loaded from AppConfig.getNewsDetailUrl with the id passed
 * in the launching intent. The activity creates a Handler and parses the id; its fragment then
 * inflates the layout, stores the views and the URL in the activity's fields, and loads the page.
 * Load errors, the retry image and the refresh menu item all post messages to that Handler.
 * Message 1 blanks the page and shows the retry panel; message 2 reloads the URL. Long-pressing an
 * image asks whether to save it, and a background task downloads it into a Pictures folder on
 * external storage.
 */
package com.telriria.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telriria.lol.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class NewsDetailActivity extends ActionBarActivity {
	// Each screen keeps its own page; its fragment reaches them through its activity.
	private WebView wvNewsDetail;
	// Stays visible until progress reaches 100 and is shown again by each reload.
	private ProgressBar pb;
	private ImageView ivNewsRetry;
	private RelativeLayout rlNewsRetry;
	// Created in onCreate on the main thread, so messages posted from WebView callbacks and clicks
	// are handled there.
	private Handler mHandler = null;
	// Set by the fragment from id and reused by every reload.
	private String url = "";
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would give two copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		// The fragment transaction runs after onCreate returns, so mHandler and id are set before
		// the fragment's onCreateView reads them.
		mHandler = new NewsHandler();
        //获取跳转过来的参数
		Bundle bundle = getIntent().getExtras();
		// A missing id leaves the field at 0, so article 0 is requested; a non-numeric id makes
		// parseInt throw.
		String newsid = bundle.getString("id");
		if (newsid != null) {
			id = Integer.parseInt(newsid);
		}
		
		//显示返回按钮
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail_refresh, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean r = true;
		// This local id is the menu item id and hides the article id field.
		int id = item.getItemId();
		if (id == R.id.action_refresh) {
			Message msg = mHandler.obtainMessage();
			// Sends the same reload message as the retry image.
			msg.what = 2;
			mHandler.sendMessage(msg);
		} else if(id == android.R.id.home){
			finish();
		} else {
			r = super.onOptionsItemSelected(item);
		}

		return r;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	@SuppressLint("JavascriptInterface")
	public static class PlaceholderFragment extends Fragment {
		/**
		 * Holds the image URL chosen in the long-press dialog; SaveImage reads this field, not its
		 * execute arguments.
		 */
		String imgurl = "";
		NewsDetailActivity activity;

		public PlaceholderFragment() {

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_news_detail,
					container, false);
			// The fragment writes its views into the activity because NewsHandler, which the
			// activity owns, switches them.
			activity = (NewsDetailActivity) getActivity();
			activity.url = AppConfig.getNewsDetailUrl(activity.id);
			activity.pb = (ProgressBar) rootView.findViewById(R.id.pbNewsDetail);
			// Matches the 0 to 100 progress range that the WebChromeClient reports.
			activity.pb.setMax(100);
			activity.rlNewsRetry = (RelativeLayout) rootView
					.findViewById(R.id.rlNewsRetry);
			activity.ivNewsRetry = (ImageView) rootView.findViewById(R.id.ivNewsRetry);
			activity.ivNewsRetry.setOnClickListener(new RetryOnClickListener());
			activity.wvNewsDetail = (WebView) rootView.findViewById(R.id.wvNewsDetail);
			activity.wvNewsDetail.getSettings().setJavaScriptEnabled(true);
			// 设置支持模块：放大缩小
			activity.wvNewsDetail.getSettings().setSupportZoom(false);
			activity.wvNewsDetail.getSettings().setBuiltInZoomControls(true);
			activity.wvNewsDetail.getSettings().setDomStorageEnabled(true);
			activity.wvNewsDetail.setWebChromeClient(new NewsWebChromeClient());
			activity.wvNewsDetail.setWebViewClient(new NewsWebViewClient());
			// This is the first load; later loads go through NewsHandler message 2 with the same
			// URL.
			activity.wvNewsDetail.loadUrl(activity.url);
			
			activity.wvNewsDetail.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(v instanceof WebView){  
						
		                WebView webView = (WebView) v;  
		                  
		                final HitTestResult r = webView.getHitTestResult();  
		                
		                if(r != null){  
		                    // Only image hits open the dialog; getExtra then holds the image URL.
		                    if(r.getType() == HitTestResult.IMAGE_TYPE){  
		                        AlertDialog.Builder   
		                                  builder = new AlertDialog.Builder(getActivity());  
		                        builder.setMessage("保存图片到手机？")  
		                               .setNegativeButton("取消", null)  
		                               .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		                                    @Override  
		                                    public void onClick(DialogInterface dialog, int which) {  
		                                        imgurl = r.getExtra();  
				                                if (imgurl == null || imgurl.equals("")) {
				                                    Toast.makeText(getActivity(), "图片未能下载", Toast.LENGTH_SHORT).show();  
				                                    return;  
				                                }
		                                        //启动线程保存图片  
		                                        new SaveImage().execute();  
		                                    }  
		                               }).show();  
		                    }  
		                }   
		            }  
		  
		            // Returning false lets the WebView still run its own long-press handling.
		            return false;  
				}
			});
			return rootView;
		}

		private class NewsWebChromeClient extends WebChromeClient {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				activity.pb.setProgress(newProgress);
				// The bar is hidden only at 100, so a partial load leaves it showing.
				if (newProgress == 100) {
					activity.pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		}

		private class NewsWebViewClient extends WebViewClient {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error swaps the page for the retry panel through message 1.
				Message msg = activity.mHandler.obtainMessage();
				msg.what = 1;
				activity.mHandler.sendMessage(msg);
			}
		}

		private class RetryOnClickListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				Message msg = activity.mHandler.obtainMessage();
				msg.what = 2;
				activity.mHandler.sendMessage(msg);

			}
		}

		/**
		 * Runs off the main thread and returns its outcome as text for onPostExecute. Every
		 * failure, a non-200 response included, is caught and becomes a failure message instead of
		 * an exception.
		 */
		class SaveImage extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... params) {
				String result;
				try {
					String sdcard = Environment.getExternalStorageDirectory()  
							.toString();  
					File file = new File(sdcard + "/Pictures");  

					// 如果文件夹不存在，则创建新的文件夹  
					if (!file.exists()) {  
						file.mkdirs();  
					}  

					// 将要保存图片的路径  
					// The extension of the URL's last path segment, if it has one; the query is left out.
					String name = new URL(imgurl).getPath();
					name = name.substring(name.lastIndexOf("/") + 1);
					int idx = name.lastIndexOf(".");  
					String ext = idx < 0 ? "" : name.substring(idx).toLowerCase();  
					// The name is the current time in milliseconds plus that extension:
					// /img/Hero.PNG gives the time followed by .png, while /img/hero gives the
					// time alone.
					File file1 = new File(sdcard + "/Pictures/" + (new Date().getTime()) + ext);  
					// The resolved file must lie inside the Pictures folder; otherwise the save
					// stops with an IOException before any download starts.
					if (!file1.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
						throw new IOException("无效的文件名");
					}

					InputStream inputStream = null;  
					URL url = new URL(imgurl);  
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
					conn.setRequestMethod("GET");  
					conn.setConnectTimeout(20 * 1000);  
					// Only HTTP 200 is read; any other code stops the save and puts that code in
					// the failure message.
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){  
					    inputStream = conn.getInputStream();  
					} else {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					byte[] buffer  = new byte[4096];  
					int len = 0 ;  
					FileOutputStream outStream = new FileOutputStream(file1);  
					try {
						while((len = inputStream.read(buffer)) != -1){  
						    outStream.write(buffer,0,len);  
						}  
					} finally {
						// Closing in finally releases the file, the response stream and the
						// connection even when a read or write fails midway.
						outStream.close();  
						inputStream.close();
						conn.disconnect();
					}
					result = "图片已保存至：" + file1.getAbsolutePath();  
					return result;  

				} catch (Exception e) {
					result = "保存失败！" + e.getLocalizedMessage();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The screen may be gone by now, so the toast uses the application.
				Toast.makeText(TelririaApplication.getContext(), result,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private class NewsHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// An empty page replaces any error page the WebView drew before it is hidden
				// behind the retry panel.
				wvNewsDetail.loadData("<html></html>", "text/html", "utf-8");
				wvNewsDetail.setVisibility(View.GONE);
				rlNewsRetry.setVisibility(View.VISIBLE);
				break;
			case 2:
				// The bar was hidden when the last load reached 100, so it is shown again for the
				// reload.
				pb.setVisibility(View.VISIBLE);
				wvNewsDetail.loadUrl(url);
				wvNewsDetail.setVisibility(View.VISIBLE);
				rlNewsRetry.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

}
