/*
 * Serializable video list item, so it can be stored as a serialized string like the one
 * ListCellHistory.setVedio restores. Id, image, name, lenght and quality array are fixed at
 * construction; update time and default quality id can change afterwards.
 */
package com.telriria.client.data;

import com.telriria.client.bean.VedioQuality;

import java.io.Serializable;

/**
 * 视频列表项
 */
public class ListCellVedio implements Serializable {

	/**
	 * Changing this value makes strings serialized with the old value fail to deserialize, which
	 * ListCellHistory.setVedio catches, leaving its video null.
	 */
	private static final long serialVersionUID = 1L;

	private int vid;
	private String img;
	private String name;
	private String lenght;
	private String updateTime;
	private int defaultQualityId;
	/**
	 * VedioQuality must be serializable too for this object to serialize; the array is stored and
	 * returned as the same reference.
	 */
	private VedioQuality[] vedioQuality;

	public ListCellVedio(int vid, String img, String name, String lenght,
			String updateTime, int defaultQualityId, VedioQuality[] vedioQuality) {
		this.vid = vid;
		this.img = img;
		this.name = name;
		this.lenght = lenght;
		this.updateTime = updateTime;
		this.defaultQualityId = defaultQualityId;
		this.vedioQuality = vedioQuality;
	}

	public int getVid() {
		return vid;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getLenght() {
		return lenght;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getDefaultQualityId() {
		return defaultQualityId;
	}

	public void setDefaultQualityId(int defaultQualityId) {
		this.defaultQualityId = defaultQualityId;
	}

	public VedioQuality[] getVedioQuality() {
		return vedioQuality;
	}
}
