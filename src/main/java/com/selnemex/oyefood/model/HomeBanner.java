/*
 * Holds one home-screen banner: id, name, image, proceed status, restaurant id and ad provider,
 * all strings. Each field has a getter and a setter, so any value can be replaced after
 * construction.
 */
package com.selnemex.oyefood.model;

public class HomeBanner {
	
	String bannerId, bannerName, bannerImage, bannerProceedStatus, bannerRestId, bannerAdProvider;

	/**
	 * Takes all six values positionally in field order. Nothing is validated, so null or empty
	 * strings are stored as given and returned unchanged by the getters.
	 */
	public HomeBanner(String bannerId ,String bannerName, String bannerImage, String bannerProceedStatus, String bannerRestId, String bannerAdProvider) {
		this.bannerId = bannerId;
		this.bannerName = bannerName;
		this.bannerImage = bannerImage;
		this.bannerProceedStatus = bannerProceedStatus;
        this.bannerRestId = bannerRestId;
        this.bannerAdProvider = bannerAdProvider;
	}

	public String getBannerName() {
		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getBannerProceedStatus() {
		return bannerProceedStatus;
	}

	public void setBannerProceedStatus(String bannerProceedStatus) {
		this.bannerProceedStatus = bannerProceedStatus;
	}

	public String getBannerRestId() {
		return bannerRestId;
	}

	public void setBannerRestId(String bannerRestId) {
		this.bannerRestId = bannerRestId;
	}

	public String getBannerAdProvider() {
		return bannerAdProvider;
	}

	public void setBannerAdProvider(String bannerAdProvider) {
		this.bannerAdProvider = bannerAdProvider;
	}

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}
}
