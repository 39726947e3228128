/*
 * Pairs a group name with its list of MenuDetail children. getChildList returns the same list
 * object the constructor received, so changes made through either reference are shared.
 */
package com.selnemex.oyefood.model;

import java.util.ArrayList;

public class F2HParentList {
    String name;
    ArrayList<MenuDetail> childList;

    public F2HParentList(String name, ArrayList<MenuDetail> childList) {
        this.name = name;
        this.childList = childList;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MenuDetail> getChildList() {
        return childList;
    }
}
