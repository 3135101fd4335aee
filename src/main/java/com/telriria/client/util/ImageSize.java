/*
 * Mutable width and height pair: the setters let a caller overwrite either side after
 * construction, for example one worked out from the other.
 */
package com.telriria.client.util;

/**
 * 图片宽高，供 CUtil.imageScale 按比例补算
 */
public class ImageSize {
	private int width;
	private int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
