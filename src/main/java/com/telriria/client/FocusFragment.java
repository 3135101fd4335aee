/*
 * Shows the followed channels in a plain ListView, outside the BaseFragment load flow. On view
 * creation it joins the "tags" ids kept in the application object and fetches them with one GET.
 * It parses the "list" array into ListCellChannel items, and only then creates and attaches a
 * FocusListAdapter. An action-bar view switches the adapter between edit and normal modes; until
 * the response arrives, mAdapter is null and the list has no adapter.
 */
package com.telriria.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telriria.client.adapter.FocusListAdapter;
import com.telriria.client.data.ListCellChannel;
import com.telriria.lol.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清单页面
 *
 */
@SuppressLint("ValidFragment")
public class FocusFragment extends Fragment {

	ListView listView;
	public static final FocusFragment newInstance() {
		FocusFragment fragment = new FocusFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	private FocusListAdapter mAdapter;
	private Context mContext;
	private View rootView;
    private MyContentObserver mContentObserver = new MyContentObserver();
    private MyDataSetObserver mDataSetObserver = new MyDataSetObserver();
	public FocusFragment() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and installs the edit buttons.
		setHasOptionsMenu(true);//设置Menu
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获得主视图
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.focus_list, container, false);

		// 初始化fragment
		listView = (ListView) rootView.findViewById(R.id.focus_list);
		registerForContextMenu(listView);

		// Loads once per view creation; there is no pull-to-refresh or paging here.
		getFocus();
		return rootView;
	}
	String getFocusIds(){
		// Joins the ids with commas, so tags ["3","7","12"] give "3,7,12". A missing or empty list
		// gives the empty string.
		String authorString = "";
		@SuppressWarnings("unchecked")
		List<String> mList = (List<String>)((TelririaApplication)mContext.getApplicationContext()).getData("tags");
		if(mList!=null){
			for (int i=0;i<mList.size();i++) {
				String curId = mList.get(i);
				authorString +=authorString!=""? "," + curId :  curId;
			}
			return authorString;
		}else{
			return authorString;
		}
	}
	
	void getFocus(){
		AsyncHttpClient client = new AsyncHttpClient();
		// Page index 0 is always requested; no later page is fetched.
		client.get(AppConfig.getFocusrUrl(getFocusIds(), 0),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						{

							try {
								String data = new String(response);
								 // Each response creates a new adapter, which replaces any earlier
								 // one once it is attached below.
								 mAdapter = new FocusListAdapter(mContext);
								ArrayList<ListCellChannel> authorList = new ArrayList<ListCellChannel>();
								try {
									JSONObject jsObj = new JSONObject(data);
									JSONArray jsonData = jsObj.getJSONArray("list");
									int len = jsonData.length();
									for (int i = 0; i < len; i++) {
										JSONObject itemObject = jsonData.getJSONObject(i);
										ListCellChannel item = new ListCellChannel(
												itemObject.getInt("id"),
												itemObject.getString("name"),
												itemObject.getString("img"),
												itemObject.getString("description"),
												itemObject.getString("updatetime"));
										authorList.add(item);
									}
								} catch (JSONException e) {
									// A malformed item stops the parsing, but the items parsed
									// before it are still shown.
									e.printStackTrace();
								}
								mAdapter.updateData(authorList);
								Log.e(">>>>>>>>>",">>>>>>>>>>>"+mAdapter.getCount());
								// Attaching here rather than in onCreateView is why mAdapter is
								// null until the response arrives.
								listView.setAdapter(mAdapter);
							}catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

					// A failed request leaves the list without an adapter, so nothing is shown.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
					}
				});
	}
	@Override
	public void onCreateOptionsMenu(final Menu menu,MenuInflater inflater) {
		inflater.inflate(R.menu.download,menu);
		// Edit and done are two buttons inside one action view; clicking either one hides it and
		// shows the other.
		final MenuItem editItem = menu.findItem(R.id.menu_edit);
		//获取editItem中加载的actionview
		final View editView = MenuItemCompat.getActionView(editItem);
		//从布局获取对应的按钮
		final ImageButton editCompleteBtn = (ImageButton) editView.findViewById(R.id.action_menu_edit_complete);
		final ImageButton editBtn = (ImageButton) editView.findViewById(R.id.action_menu_edit);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				System.out.println("edit");
				// Nothing to edit until the list has arrived.
				if (mAdapter == null)
					return;
				editCompleteBtn.setVisibility(View.VISIBLE);
				editBtn.setVisibility(View.GONE);
				mAdapter.setEdit();
				mAdapter.dataSetChanged();
            }
		});
		editCompleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("editcompete");
				editCompleteBtn.setVisibility(View.GONE);
				editBtn.setVisibility(View.VISIBLE);
				mAdapter.setEditComplete();
				mAdapter.dataSetChanged();
            }
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up/home closes the hosting activity rather than popping the fragment.
				getActivity().finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);

		}
		return result;
	}

    private class MyContentObserver
            extends ContentObserver {

        public MyContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
			Log.e(">>>>>>>>>>>",">>>>>>>>>>>onChange");
        }
    }

    private class MyDataSetObserver
            extends DataSetObserver {

        @Override
        public void onChanged() {
        }
    }
}
