/*
 * Application object created before any activity. onCreate publishes it in the static instance and
 * sets up Universal Image Loader with default settings, so both are ready for the first screen.
 * The analytics tracker is built lazily on first request. The draft and filter fields live for the
 * whole process, and any screen that casts getApplication() reads and overwrites the same values.
 */
package com.selnemex.oyefood;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the analytics tracker, the daily-needs product draft that AddProductDN carries across
 * screens, and the three FilterMenu values (0 = all in each).
 */
public class MyApplication extends Application {
    /**
     * Null until getDefaultTracker first runs.
     */
    private Tracker mTracker;
    /**
     * Start as empty strings rather than null, so they can be compared or concatenated before any
     * setter runs. They keep their last value until a setter overwrites them.
     */
    private String prodImg = "", prodName = "", prodPrice = "", prodSpc = "", prodQty = "", delType = "", startDt = "",
            repeatType = "", repeatVal = "", doorWell = "", prodId = "", strRepeat = "", delTime = "";
    /**
     * Int fields, so each starts at 0.
     */
    private int radio1Value, radio2Value, radio3Value;
    /**
     * Null until onCreate runs; gives static access to the application where no Context is at
     * hand.
     */
    static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Universal Image Loader must be initialised once before any image is displayed; doing it
        // at process start covers every screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Synchronized so that two threads asking at once cannot create two trackers; the tracking ID
     * comes from the ga_trackingId string resource.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }

    /**
     * These plain accessors neither validate nor copy, so passing null to a setter replaces the
     * empty-string default with null.
     */
    public String getProdImg() {
        return prodImg;
    }

    public void setProdImg(String prodImg) {
        this.prodImg = prodImg;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdPrice() {
        return prodPrice;
    }

    public void setProdPrice(String prodPrice) {
        this.prodPrice = prodPrice;
    }

    public String getProdSpc() {
        return prodSpc;
    }

    public void setProdSpc(String prodSpc) {
        this.prodSpc = prodSpc;
    }

    public String getProdQty() {
        return prodQty;
    }

    public void setProdQty(String prodQty) {
        this.prodQty = prodQty;
    }

    public String getDelType() {
        return delType;
    }

    public void setDelType(String delType) {
        this.delType = delType;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatVal() {
        return repeatVal;
    }

    public void setRepeatVal(String repeatVal) {
        this.repeatVal = repeatVal;
    }

    public String getDoorWell() {
        return doorWell;
    }

    public void setDoorWell(String doorWell) {
        this.doorWell = doorWell;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getStrRepeat() {
        return strRepeat;
    }

    public void setStrRepeat(String strRepeat) {
        this.strRepeat = strRepeat;
    }

    public String getDelTime() {
        return delTime;
    }

    public void setDelTime(String delTime) {
        this.delTime = delTime;
    }

    public int getRadio1Value() {
        return radio1Value;
    }

    public void setRadio1Value(int radio1Value) {
        this.radio1Value = radio1Value;
    }

    public int getRadio2Value() {
        return radio2Value;
    }

    public void setRadio2Value(int radio2Value) {
        this.radio2Value = radio2Value;
    }

    public int getRadio3Value() {
        return radio3Value;
    }

    public void setRadio3Value(int radio3Value) {
        this.radio3Value = radio3Value;
    }
}
