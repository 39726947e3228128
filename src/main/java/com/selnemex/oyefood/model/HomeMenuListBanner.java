/*
 * Holds one menu item shown in a banner list, together with its restaurant's id, name and image.
 * All strings are read-only after construction; only count can change.
 */
package com.selnemex.oyefood.model;

public class HomeMenuListBanner {
	String menuId, menuName, menuImage, menuRprice, menuRestId, menuRestName, menuRestImage;
	/**
	 * The constructor leaves this unset, so it starts at 0; setCount is its only writer.
	 */
	int count;

	public HomeMenuListBanner(String menuId, String menuName, String menuImage, String menuRprice, String menuRestId, String menuRestName, String menuRestImage) {
		this.menuId = menuId;
		this.menuName = menuName;
		this.menuImage = menuImage;
		// The price stays a string and is never parsed here.
		this.menuRprice = menuRprice;
        this.menuRestId = menuRestId;
		this.menuRestName = menuRestName;
		this.menuRestImage = menuRestImage;
	}

	public String getMenuId() {
		return menuId;
	}
	
	public String getMenuName() {
		return menuName;
	}

	public String getMenuImage() {
		return menuImage;
	}

	public String getMenuRprice() {
		return menuRprice;
	}

	public String getMenuRestId() {
		return menuRestId;
	}

	public String getMenuRestName() {
		return menuRestName;
	}

	public String getMenuRestImage() {
		return menuRestImage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
