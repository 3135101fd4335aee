// Stand-in for the Umeng push SDK's tag manager: the subscription tags that the push server would
// keep are kept in the device's SharedPreferences ("push_tags"), one comma-joined list in the
// order they were added.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagManager {

	private static final String KEY = "tags";

	private final SharedPreferences prefs;

	TagManager(Context context) {
		prefs = context.getSharedPreferences("push_tags", Context.MODE_PRIVATE);
	}

	public synchronized void add(String... tags) throws Exception {
		List<String> list = list();
		for (String tag : tags) {
			if (!list.contains(tag)) {
				list.add(tag);
			}
		}
		save(list);
	}

	public synchronized void delete(String... tags) throws Exception {
		List<String> list = list();
		list.removeAll(Arrays.asList(tags));
		save(list);
	}

	public synchronized List<String> list() throws Exception {
		String joined = prefs.getString(KEY, "");
		List<String> list = new ArrayList<String>();
		if (joined.length() > 0) {
			list.addAll(Arrays.asList(joined.split(",")));
		}
		return list;
	}

	private void save(List<String> list) throws Exception {
		if (!prefs.edit().putString(KEY, TextUtils.join(",", list)).commit()) {
			throw new Exception("tags not saved");
		}
	}
}
