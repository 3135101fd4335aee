/*
 * List item for one hero: the constructor sets id, image, name and nickname, and only getters
 * expose them, so a changed value needs a new instance.
 */
package com.telriria.client.data;

/**
 * 英雄列表项
 */
public class ListCellHero {

	private int id;
	private String img;
	private String name;
	private String nickName;

	public ListCellHero(int id, String img, String name, String nickName) {
		this.id = id;
		this.img = img;
		this.name = name;
		this.nickName = nickName;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}
}
