/*
 * Holds one menu item's details as strings, including price, discounted price, a veg or non-veg
 * marker, a specification, and restaurant and core ids, plus an int count. The two constructors
 * differ only in whether the restaurant image is passed. Neither sets count, so it starts at 0.
 * Id, name, image, price, description, the veg marker, restaurant id and restaurant image are
 * read-only after construction. Core id, specification, discounted price and count have setters.
 */
package com.selnemex.oyefood.model;

public class MenuDetail {
	
	int count;
	String menuId, menuName, menuImage, menuRprice, desc, vegNonveg, menuRestId, menuRestImage, coreId, product_specification, discounted_price;

	/**
	 * This ten-argument form leaves menuRestImage out, so it stays null and getMenuRestImage
	 * returns null for items built this way.
	 */
	public MenuDetail(String menuId, String menuName, String menuImage, String menuRprice, String desc, String vegNonveg, String menuRestId, String coreId, String product_specification, String discounted_price) {
		this.menuId = menuId;
		this.menuName = menuName;
		this.menuImage = menuImage;
		this.menuRprice = menuRprice;
		this.desc = desc;
		this.vegNonveg = vegNonveg;
        this.menuRestId = menuRestId;
        this.coreId = coreId;
        this.product_specification = product_specification;
        this.discounted_price = discounted_price;
	}
	
	/**
	 * This eleven-argument form places menuRestImage between menuRestId and coreId. Because every
	 * parameter is a String, one extra or missing argument silently selects the other constructor
	 * and shifts values into different fields.
	 */
	public MenuDetail(String menuId, String menuName, String menuImage, String menuRprice, String desc, String vegNonveg, String menuRestId, String menuRestImage, String coreId, String product_specification, String discounted_price) {
		this.menuId = menuId;
		this.menuName = menuName;
		this.menuImage = menuImage;
		this.menuRprice = menuRprice;
		this.desc = desc;
		this.vegNonveg = vegNonveg;
        this.menuRestId = menuRestId;
		this.menuRestImage = menuRestImage;
		this.coreId = coreId;
        this.product_specification = product_specification;
        this.discounted_price = discounted_price;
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

	public String getDesc() {
		return desc;
	}

	public String getVegNonveg() {
		return vegNonveg;
	}

	public String getMenuRestId() {
		return menuRestId;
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

	public String getCoreId() {
		return coreId;
	}

	public void setCoreId(String coreId) {
		this.coreId = coreId;
	}

	public String getProduct_specification() {
		return product_specification;
	}

	public void setProduct_specification(String product_specification) {
		this.product_specification = product_specification;
	}

	public String getDiscounted_price() {
		return discounted_price;
	}

	public void setDiscounted_price(String discounted_price) {
		this.discounted_price = discounted_price;
	}
}
