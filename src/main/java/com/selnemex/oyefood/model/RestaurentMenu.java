package com.selnemex.oyefood.model;

import java.util.ArrayList;

/**
 * Bundles a restaurant's id, name and custom category text with its list of Category entries.
 */
public class RestaurentMenu {
    String restId, CustomeCat, restName;
    ArrayList<Category> cat;

    /**
     * The list is stored by reference, so later changes the caller makes to it show through
     * getCat.
     */
    public RestaurentMenu(String restId, String customeCat, String restName, ArrayList<Category> cat) {
        this.restId = restId;
        CustomeCat = customeCat;
        this.restName = restName;
        this.cat = cat;
    }

    public String getRestId() {
        return restId;
    }

    public String getCustomeCat() {
        return CustomeCat;
    }

    public String getRestName() {
        return restName;
    }

    public ArrayList<Category> getCat() {
        return cat;
    }
}
