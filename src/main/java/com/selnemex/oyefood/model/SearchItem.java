package com.selnemex.oyefood.model;

/**
 * Pairs a menu name with a category id, both set once at construction.
 */
public class SearchItem {
    String menuName, menuCatId;

    public SearchItem(String menuName, String menuCatId) {
        this.menuName = menuName;
        this.menuCatId = menuCatId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuCatId() {
        return menuCatId;
    }
}
