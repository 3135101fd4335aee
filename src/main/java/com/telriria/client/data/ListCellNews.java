/*
 * List item for a guide article whose update time is held as whole seconds and formatted only on
 * request.
 */
package com.telriria.client.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 攻略列表项，updateTime 为秒
 */
public class ListCellNews {

	private int id;
	private int updateTime;
	private String title;
	private String img;

	public ListCellNews(int id, int updateTime, String title, String img) {
		this.id = id;
		this.updateTime = updateTime;
		this.title = title;
		this.img = img;
	}

	public int getId() {
		return id;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public String getUpdateTimeStr() {
		// The 1000L makes the product long before multiplying, so large int seconds cannot
		// overflow; e.g. 86400 becomes 86400000 ms, one day after the epoch. The date uses the
		// device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(updateTime * 1000L));
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}
}
