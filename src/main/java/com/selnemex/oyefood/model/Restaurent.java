/*
 * An immutable-by-accessor record of one restaurant, built from sixteen strings passed in a fixed
 * order. Coordinates, rating and preparation time stay as text, so callers must parse them before
 * doing arithmetic. Only preparation_time and coreId can be replaced after construction, through
 * their setters. The other fields are package-private with getters only.
 */
package com.selnemex.oyefood.model;

public class Restaurent {
    String restId, restName, restLogo, restLatitude, restLongitude, restAdd, restCuis, restAvgRating, restStatus, restWorkHours, restCustome, restType, restOffer, partyHome,preparation_time,coreId;

    /**
     * Every parameter is a String, so an argument placed out of order still compiles and silently
     * lands in the wrong field. Note that restOffer comes before partyHome here, though their
     * getters appear in the reverse order.
     */
    public Restaurent(String restId, String restName, String restLogo, String restLatitude, String restLongitude, String restAdd, String restCuis, String restAvgRating, String restStatus, String restWorkHours, String restCustome, String restType, String restOffer, String partyHome, String preparation_time, String coreId) {
        this.restId = restId;
        this.restName = restName;
        this.restLogo = restLogo;
        this.restLatitude = restLatitude;
        this.restLongitude = restLongitude;
        this.restAdd = restAdd;
        this.restCuis = restCuis;
        this.restAvgRating = restAvgRating;
        this.restStatus = restStatus;
        this.restWorkHours = restWorkHours;
        this.restCustome = restCustome;
        this.restType = restType;
        this.restOffer = restOffer;
        this.partyHome = partyHome;
        this.preparation_time = preparation_time;
        this.coreId = coreId;
    }

    public String getRestId() {
        return restId;
    }

    public String getRestName() {
        return restName;
    }

    public String getRestLogo() {
        return restLogo;
    }

    public String getRestLatitude() {
        return restLatitude;
    }

    public String getRestLongitude() {
        return restLongitude;
    }

    public String getRestAdd() {
        return restAdd;
    }

    public String getRestCuis() {
        return restCuis;
    }

    public String getRestAvgRating() {
        return restAvgRating;
    }

    public String getRestStatus() {
        return restStatus;
    }

    public String getRestWorkHours() {
        return restWorkHours;
    }

    public String getRestCustome() {
        return restCustome;
    }

    public String getRestType() {
        return restType;
    }

    public String getPartyHome() {
        return partyHome;
    }

    public String getRestOffer() {
        return restOffer;
    }

    public String getPreparation_time() {
        return preparation_time;
    }

    /**
     * Together with setCoreId, this is one of only two mutators. Everything else is fixed once the
     * object is built.
     */
    public void setPreparation_time(String preparation_time) {
        this.preparation_time = preparation_time;
    }

    public String getCoreId() {
        return coreId;
    }

    public void setCoreId(String coreId) {
        this.coreId = coreId;
    }
}
