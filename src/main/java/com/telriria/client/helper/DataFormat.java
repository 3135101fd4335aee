/*
 * Turns a JSON text whose "list" array holds entries into cells appended to a ListBaseAdapter, in
 * the order the entries appear. The grid variants pack video or hero entries into fixed-size
 * arrays of rowItemCount cells, and each array is added as one adapter item. Header (type 1) and
 * news (type 3) entries are added on their own and first close any partly filled row. Each method
 * also pushes paging state into the adapter: the id of each cell entry through setLastItemId, so
 * the last one wins, and the "islast" flag through setIsLast. Each returns the length of "list",
 * not the number of items added.
 */
package com.telriria.client.helper;

import android.util.Log;

import com.telriria.client.adapter.ListBaseAdapter;
import com.telriria.client.bean.VedioQuality;
import com.telriria.client.data.ListCellHero;
import com.telriria.client.data.ListCellHistory;
import com.telriria.client.data.ListCellNews;
import com.telriria.client.data.ListCellVedio;
import com.telriria.client.data.ListNavData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFormat {
	
	/**
	 * Entries of type 2 become video cells grouped into rows, types 1 and 3 break the current row,
	 * and any other type is skipped; rowItemCount must be at least 1, since with 0 the first video
	 * entry indexes an empty array and throws an uncaught ArrayIndexOutOfBoundsException.
	 */
	public static int format(ListBaseAdapter mAdapter, String data, int rowItemCount) {
		// Stays 0 if the text or its "list" array cannot be parsed; once read, it is returned even
		// if a later entry throws.
		int len = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonData = jsonObject.getJSONArray("list");
			len = jsonData.length();
			ListCellVedio[] cellVedios = new ListCellVedio[rowItemCount];
			// Number of filled slots in cellVedios; slots from j onward stay null, so a short
			// final row carries trailing nulls.
			int j = 0;
			for (int i=0; i<len; i++) {
				JSONObject itemObject = jsonData.getJSONObject(i);
				if (itemObject.getInt("type") == 1) {
					// Flushing here keeps the videos before a header in their own row, so they
					// never share a row with videos that come after it.
					if (j>0) {
						mAdapter.addData(cellVedios);
						cellVedios = new ListCellVedio[rowItemCount];
						j = 0;
					}
					// "navid" is optional; when it is absent the header gets 0.
					int navId = 0;
					try {
						navId = itemObject.getInt("navid");
					} catch (JSONException e) {
					}
					ListNavData navData = new ListNavData(itemObject.getString("name"),
																		navId);
					mAdapter.addData(navData);
				} else if (itemObject.getInt("type") == 3) {
					if (j>0) {
						mAdapter.addData(cellVedios);
						cellVedios = new ListCellVedio[rowItemCount];
						j = 0;
					}
					ListCellNews item = new ListCellNews(itemObject.getInt("id"),
															itemObject.getInt("updateTime"),
															itemObject.getString("title"),
															itemObject.getString("img"));
					mAdapter.addData(item);
					mAdapter.setLastItemId(itemObject.getInt("id"));
					try {
						// Present and equal to 1 marks the end; present with another value leaves
						// the flag unchanged; missing or non-numeric resets it to false.
						if (itemObject.getInt("islast") == 1) {
							mAdapter.setIsLast(true);
						}
					} catch (JSONException e) {
						mAdapter.setIsLast(false);
					}
				} else if (itemObject.getInt("type") == 2) {
					// Flush only when the row is full, before placing the next cell: with
					// rowItemCount 2 and five videos, rows [v1,v2] and [v3,v4] are added here and
					// [v5,null] after the loop.
					if (j>=rowItemCount) {
						j = 0;
						mAdapter.addData(cellVedios);
						cellVedios = new ListCellVedio[rowItemCount];
					}
					VedioQuality[] vedioQuality = null;
					JSONArray quality = itemObject.getJSONArray("quality");
					// An empty "quality" array leaves vedioQuality null, so the cell gets null
					// rather than a zero-length array.
					if (quality != null) {
						int qlen = quality.length();
						if (qlen > 0) {
							vedioQuality = new VedioQuality[qlen];
							for (int qi=0; qi<qlen; qi++) {
								JSONObject tmpJson = quality.getJSONObject(qi);
								VedioQuality vedioQualityItem = new VedioQuality();
								vedioQualityItem.setId(tmpJson.getInt("id"));
								vedioQualityItem.setName(tmpJson.getString("name"));
								vedioQualityItem.setUrl(tmpJson.getString("url"));
								vedioQuality[qi] = vedioQualityItem;
							}
						}
					}
					// j is below rowItemCount here because the check above resets it whenever the
					// row is full.
					cellVedios[j] = new ListCellVedio(itemObject.getInt("vid"),
															itemObject.getString("img"),
															itemObject.getString("name"),
															itemObject.getString("lenght"),
															itemObject.getString("updateTime"),
															itemObject.getInt("defaultQualityId"),
															vedioQuality);
					mAdapter.setLastItemId(itemObject.getInt("vid"));
					try {
						if (itemObject.getInt("islast") == 1) {
							mAdapter.setIsLast(true);
						}
					} catch (JSONException e) {
						mAdapter.setIsLast(false);
					}
					j++;
				}
			}
			// Adds the last, possibly partial, row; it is skipped when empty so no all-null row is
			// added.
			if (j>0) {
				mAdapter.addData(cellVedios);
			}
		} catch (JSONException e) {
			// Any parse error ends the loop; items already added stay in the adapter, while cells
			// still waiting in the pending row are not added.
			e.printStackTrace();
		}
		// Callers get the raw entry count, including headers, news and skipped types, which can
		// differ from the number of adapter items added.
		return len;
	}

	/**
	 * Same row packing as format, but every entry not of type 1 is treated as a hero cell, so
	 * there is no news case and no skipped type.
	 */
	public static int formatHero(ListBaseAdapter mAdapter, String data, int rowItemCount) {
		int len = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonData = jsonObject.getJSONArray("list");
			len = jsonData.length();
			ListCellHero[] cellHeros = new ListCellHero[rowItemCount];
			int j = 0;
			for (int i=0; i<len; i++) {
				JSONObject itemObject = jsonData.getJSONObject(i);
				if (itemObject.getInt("type") == 1) {
					if (j>0) {
						mAdapter.addData(cellHeros);
						cellHeros = new ListCellHero[rowItemCount];
						j = 0;
					}
					int navId = 0;
					try {
						navId = itemObject.getInt("navid");
					} catch (JSONException e) {
					}
					ListNavData navData = new ListNavData(itemObject.getString("name"),
																		navId);
					mAdapter.addData(navData);
				} else {
					// Same full-row flush as in format: three heroes with rowItemCount 2 give
					// [h1,h2] here and [h3,null] after the loop.
					if (j>=rowItemCount) {
						j = 0;
						mAdapter.addData(cellHeros);
						cellHeros = new ListCellHero[rowItemCount];
					}
					cellHeros[j] = new ListCellHero(itemObject.getInt("id"),
															itemObject.getString("img"),
															itemObject.getString("name"),
															itemObject.getString("nickName"));
					mAdapter.setLastItemId(itemObject.getInt("id"));
					try {
						if (itemObject.getInt("islast") == 1) {
							mAdapter.setIsLast(true);
						}
					} catch (JSONException e) {
						mAdapter.setIsLast(false);
					}
					j++;
				}
			}
			if (j>0) {
				mAdapter.addData(cellHeros);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return len;
	}
	
	/**
	 * Flat list: each entry becomes one news cell, with no type check and no row grouping.
	 */
	public static int formatNews(ListBaseAdapter mAdapter, String data) {
		int len = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonData = jsonObject.getJSONArray("list");
			len = jsonData.length();
			for (int i=0; i<len; i++) {
				JSONObject itemObject = jsonData.getJSONObject(i);
				ListCellNews item = new ListCellNews(itemObject.getInt("id"),
														itemObject.getInt("updateTime"),
														itemObject.getString("title"),
														itemObject.getString("img"));
				mAdapter.addData(item);
				mAdapter.setLastItemId(itemObject.getInt("id"));
				try {
					int isLast = itemObject.getInt("islast");
					if (isLast == 1) {
						mAdapter.setIsLast(true);
					}
				} catch (JSONException e) {
					mAdapter.setIsLast(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return len;
	}
	
	public static int formatHistory(ListBaseAdapter mAdapter, String data) {
		int len = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonData = jsonObject.getJSONArray("list");
			len = jsonData.length();
			for (int i=0; i<len; i++) {
				JSONObject itemObject = jsonData.getJSONObject(i);
				ListCellHistory item = new ListCellHistory(itemObject.getInt("id"),
														itemObject.getInt("updateTime"),
														itemObject.getString("title"),
														itemObject.getString("img"));
				// Unlike formatNews, each entry must carry a "vedio" string; a missing one throws
				// and ends the parse.
				item.setVedio(itemObject.getString("vedio"));
				mAdapter.addData(item);
				mAdapter.setLastItemId(itemObject.getInt("id"));
				try {
					int isLast = itemObject.getInt("islast");
					if (isLast == 1) {
						mAdapter.setIsLast(true);
					}
				} catch (JSONException e) {
					mAdapter.setIsLast(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return len;
	}
	
	/**
	 * Same parsing as format, with log lines added around the "islast" check.
	 */
	public static int formatLive(ListBaseAdapter mAdapter, String data, int rowItemCount) {
		int len = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonData = jsonObject.getJSONArray("list");
			len = jsonData.length();
			ListCellVedio[] cellVedios = new ListCellVedio[rowItemCount];
			int j = 0;
			for (int i=0; i<len; i++) {
				JSONObject itemObject = jsonData.getJSONObject(i);
				if (itemObject.getInt("type") == 1) {
					if (j>0) {
						mAdapter.addData(cellVedios);
						cellVedios = new ListCellVedio[rowItemCount];
						j = 0;
					}
					int navId = 0;
					try {
						navId = itemObject.getInt("navid");
					} catch (JSONException e) {
					}
					ListNavData navData = new ListNavData(itemObject.getString("name"),
																		navId);
					mAdapter.addData(navData);
				} else if (itemObject.getInt("type") == 3) {
					if (j>0) {
						mAdapter.addData(cellVedios);
						cellVedios = new ListCellVedio[rowItemCount];
						j = 0;
					}
					ListCellNews item = new ListCellNews(itemObject.getInt("id"),
															itemObject.getInt("updateTime"),
															itemObject.getString("title"),
															itemObject.getString("img"));
					mAdapter.addData(item);
					mAdapter.setLastItemId(itemObject.getInt("id"));
					try {
						if (itemObject.getInt("islast") == 1) {
							mAdapter.setIsLast(true);
						}
					} catch (JSONException e) {
						mAdapter.setIsLast(false);
					}
				} else if (itemObject.getInt("type") == 2) {
					if (j>=rowItemCount) {
						j = 0;
						mAdapter.addData(cellVedios);
						cellVedios = new ListCellVedio[rowItemCount];
					}
					VedioQuality[] vedioQuality = null;
					JSONArray quality = itemObject.getJSONArray("quality");
					if (quality != null) {
						int qlen = quality.length();
						if (qlen > 0) {
							vedioQuality = new VedioQuality[qlen];
							for (int qi=0; qi<qlen; qi++) {
								JSONObject tmpJson = quality.getJSONObject(qi);
								VedioQuality vedioQualityItem = new VedioQuality();
								vedioQualityItem.setId(tmpJson.getInt("id"));
								vedioQualityItem.setName(tmpJson.getString("name"));
								vedioQualityItem.setUrl(tmpJson.getString("url"));
								vedioQuality[qi] = vedioQualityItem;
							}
						}
					}
					cellVedios[j] = new ListCellVedio(itemObject.getInt("vid"),
															itemObject.getString("img"),
															itemObject.getString("name"),
															itemObject.getString("lenght"),
															itemObject.getString("updateTime"),
															itemObject.getInt("defaultQualityId"),
															vedioQuality);
					mAdapter.setLastItemId(itemObject.getInt("vid"));
					try {
						if (itemObject.getInt("islast") == 1) {
							mAdapter.setIsLast(true);
						}
						// Logged whenever "islast" is present and numeric, whether or not it
						// equals 1.
						Log.e("DataFormat", "isLast ----");
					} catch (JSONException e) {
						mAdapter.setIsLast(false);
						Log.e("DataFormat", "isLast #####");
					}
					j++;
				}
			}
			if (j>0) {
				mAdapter.addData(cellVedios);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return len;
	}
}
