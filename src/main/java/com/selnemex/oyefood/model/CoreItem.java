/*
 * Holds a core entry's id, name, image, description, member status, restaurant id, redirect type
 * and another restaurant status, all as strings. Every field has a getter and a setter.
 */
package com.selnemex.oyefood.model;

public class CoreItem {
    /**
     * The constructor does not take member_status, so it stays null until setMember_status is
     * called.
     */
    String coreId, coreNm, coreImg, description, member_status, restaurant_id, redirect_type, otherRestStatus;

    /**
     * The seven arguments map in order onto the fields. restaurant_id, redirect_type and
     * otherRestStatus come last, in that order, so swapping two of these strings would not be
     * caught by the compiler.
     */
    public CoreItem(String coreId, String coreNm, String coreImg, String description, String restaurant_id, String redirect_type, String otherRestStatus) {
        this.coreId = coreId;
        this.coreNm = coreNm;
        this.coreImg = coreImg;
        this.description = description;
        this.restaurant_id = restaurant_id;
        this.redirect_type = redirect_type;
        this.otherRestStatus = otherRestStatus;
    }

    public String getCoreId() {
        return coreId;
    }

    public void setCoreId(String coreId) {
        this.coreId = coreId;
    }

    public String getCoreNm() {
        return coreNm;
    }

    public void setCoreNm(String coreNm) {
        this.coreNm = coreNm;
    }

    public String getCoreImg() {
        return coreImg;
    }

    public void setCoreImg(String coreImg) {
        this.coreImg = coreImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMember_status() {
        return member_status;
    }

    public void setMember_status(String member_status) {
        this.member_status = member_status;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getOtherRestStatus() {
        return otherRestStatus;
    }

    public void setOtherRestStatus(String otherRestStatus) {
        this.otherRestStatus = otherRestStatus;
    }
}
