/*
 * Holds a category's id, name and image string, set once by the constructor with no setters.
 */
package com.selnemex.oyefood.model;

public class Category {
	String catId;
	String catName;
	String catImg;

	public Category(String catId, String catName, String catImg) {

		this.catId = catId;
		this.catName = catName;
		this.catImg = catImg;
	}

	public String getCatId() {
		return catId;
	}

	public String getCatName() {
		return catName;
	}

	public String getCatImg() {
		return catImg;
	}
}
