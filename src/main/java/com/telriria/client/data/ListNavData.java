/*
 * Pairs a navigation category's display name with its id, both fixed at construction and exposed
 * only through getters.
 */
package com.telriria.client.data;

/**
 * 列表分类导航
 */
public class ListNavData {

	private String navName;
	private int navId;

	public ListNavData(String navName, int navId) {
		this.navName = navName;
		this.navId = navId;
	}

	public String getNavName() {
		return navName;
	}

	public int getNavId() {
		return navId;
	}
}
