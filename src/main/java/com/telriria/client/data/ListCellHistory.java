/*
 * Play history item that adds to ListCellNews a ListCellVedio restored from a serialized string.
 */
package com.telriria.client.data;

import com.telriria.client.util.ObjectSerializable;

/**
 * 播放历史列表项，带有序列化的视频
 */
public class ListCellHistory extends ListCellNews {

	private ListCellVedio vedio;

	public ListCellHistory(int id, int updateTime, String title, String img) {
		super(id, updateTime, title, img);
	}

	/**
	 * Deserializes through ObjectSerializable; on any exception the stack trace is printed and the
	 * earlier value, null if never set, is kept, so getVedio may return null.
	 */
	public void setVedio(String vedio) {
		try {
			this.vedio = (ListCellVedio) ObjectSerializable.DeSerialize(vedio);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ListCellVedio getVedio() {
		return vedio;
	}
}
