package com.selnemex.oyefood.model;

import java.util.ArrayList;

/**
 * Groups a restaurant id with two string lists, names and ids. Both are stored by reference, and
 * nothing here enforces equal sizes.
 */
public class SearchTabName {
    String resId;
    ArrayList<String> names, ids;

    public SearchTabName(String resId, ArrayList<String> names, ArrayList<String> ids) {
        this.resId = resId;
        this.names = names;
        this.ids = ids;
    }

    public String getResId() {
        return resId;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public ArrayList<String> getNames() {
        return names;
    }
}
