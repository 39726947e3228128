/*
 * Holds a menu banner's id, name, image, proceed status and restaurant id, which are read-only
 * after construction, plus a mutable count.
 */
package com.selnemex.oyefood.model;

public class HomeMenuBanner {
	
	String bannerId, bannerName, bannerImage, bannerProceedStatus, bannerRestaurantId;
	/**
	 * The constructor does not set this, so it starts at 0 until setCount is called.
	 */
	int count;

	public HomeMenuBanner(String bannerId ,String bannerName, String bannerImage, String bannerProceedStatus, String bannerRestaurantId) {
		this.bannerId = bannerId;
		this.bannerName = bannerName;
		this.bannerImage = bannerImage;
		this.bannerProceedStatus = bannerProceedStatus;
		this.bannerRestaurantId = bannerRestaurantId;
	}

	public String getBannerId() {
		return bannerId;
	}

	public String getBannerName() {
		return bannerName;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public String getBannerProceedStatus() {
		return bannerProceedStatus;
	}

	public String getBannerRestaurantId() {
		return bannerRestaurantId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
