/*
 * Menu entry made of a title and an icon resource id.
 */
package com.talririx.app.fragment.domain;

/**
 * 菜单项：标题和图标
 */
public class NavDrawerItem {
	private String title;
	private int icon;

	/**
	 * Leaves icon at 0, which Android treats as no resource.
	 */
	public NavDrawerItem(String title) {
		this.title = title;
	}

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
