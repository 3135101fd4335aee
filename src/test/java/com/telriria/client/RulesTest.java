/*
 * Exercises three things the list screens depend on, without any UI. DataFormat.format groups JSON
 * items into adapter rows and sets the islast flag, DBCache expires entries by age, and
 * HistoryShare keeps the played videos. video builds one type-2 item in lenient JSON.
 */
package com.telriria.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telriria.client.adapter.ListBaseAdapter;
import com.telriria.client.adapter.ListIndexAdapter;
import com.telriria.client.data.ListCellVedio;
import com.telriria.client.data.ListNavData;
import com.telriria.client.db.DBCache;
import com.telriria.client.helper.DataFormat;
import com.telriria.client.util.HistoryShare;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the list screens rest on: row grouping, the last page, the cache and the history. */
public class RulesTest extends AppTestCase {

	static String video(int vid, String islast) {
		// islast is spliced in as raw text, so callers pass it with its leading comma or as an
		// empty string.
		return "{type:2,vid:" + vid + ",img:'i',name:'v" + vid + "',lenght:'1',updateTime:'t',defaultQualityId:1,"
				+ "quality:[{id:1,name:'q',url:'u'}]" + islast + "}";
	}

	@Test
	public void formatGroupsVideosInRowsAndFollowsIslast() {
		ListBaseAdapter adapter = new ListIndexAdapter(RuntimeEnvironment.getApplication());
		String data = "{list:[" + video(1, "") + "," + video(2, "") + "," + video(3, "") + ",{type:1,name:'A',navid:4},"
				+ video(4, ",islast:1") + "]}";
		// With two videos a row, vids 1 and 2 fill row 0 and vid 3 starts row 1. The nav item
		// closes that row with a null slot, and vid 4 gets its own row, so 5 items read give 4
		// rows.
		assertEquals(5, DataFormat.format(adapter, data, 2));
		assertEquals(4, adapter.getCount());
		ListCellVedio[] row = (ListCellVedio[]) adapter.getItem(1);
		assertEquals(3, row[0].getVid());
		assertNull(row[1]);
		assertEquals(4, ((ListNavData) adapter.getItem(2)).getNavId());
		assertEquals(4, ((ListCellVedio[]) adapter.getItem(3))[0].getVid());
		assertEquals(4, adapter.getLastItemId());
		assertTrue(adapter.getIsLast());

		// islast 0 keeps the flag; an item without it clears the flag
		DataFormat.format(adapter, "{list:[" + video(5, ",islast:0") + "]}", 2);
		assertTrue(adapter.getIsLast());
		DataFormat.format(adapter, "{list:[" + video(6, "") + "]}", 2);
		assertFalse(adapter.getIsLast());
		// an unreadable item drops the row it was filling
		assertEquals(2, DataFormat.format(adapter, "{list:[" + video(7, "") + ",{type:2}]}", 2));
		assertEquals(6, adapter.getCount());
	}

	@Test
	public void cacheExpiresByAgeAndSetReplaces() throws Exception {
		DBCache cache = new DBCache(RuntimeEnvironment.getApplication());
		assertNull(cache.get("k"));
		cache.set("k", "one");
		assertEquals("one", cache.get("k", 60));
		// After more than a second the entry is older than a limit of 0 seconds, while get with no
		// limit ignores its age.
		Thread.sleep(1100);
		assertNull(cache.get("k", 0));
		assertEquals("one", cache.get("k"));
		cache.set("k", "two");
		assertEquals("two", cache.get("k", 0));
	}

	@Test
	public void historyKeepsTheLastTenNewestFirst() throws Exception {
		for (int vid = 1; vid <= 12; vid++) {
			new HistoryShare().update(new ListCellVedio(vid, "i", "v" + vid, "1", "t", 1, null));
		}
		// playing one again moves it to the front
		new HistoryShare().update(new ListCellVedio(5, "i", "v5", "1", "t", 1, null));
		JSONArray list = new org.json.JSONObject(new HistoryShare().getList()).getJSONArray("list");
		assertEquals(10, list.length());
		// Twelve plays keep vids 12 down to 3. Replaying 5 only reorders them, so the list stays
		// ten long with 4 and 3 last.
		int[] expected = { 5, 12, 11, 10, 9, 8, 7, 6, 4, 3 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals("v" + expected[i], list.getJSONObject(i).getString("title"));
		}
	}
}
