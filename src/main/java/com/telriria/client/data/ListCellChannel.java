/*
 * Plain holder for one subscribed channel: all five values are set once in the constructor and
 * read through public fields.
 */
package com.telriria.client.data;

/**
 * 订阅频道
 */
public class ListCellChannel {

	public int id;
	public String name;
	public String img;
	public String description;
	public String updatetime;

	public ListCellChannel(int id, String name, String img, String description, String updatetime) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.description = description;
		this.updatetime = updatetime;
	}
}
