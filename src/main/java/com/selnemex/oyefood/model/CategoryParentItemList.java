/*
 * Pairs a sub-category name with its list of child items; both can be replaced through setters.
 */
package com.selnemex.oyefood.model;

import java.util.ArrayList;

public class CategoryParentItemList {
    String subCategoryName;
    int subCategoryID;
    /**
     * This field is public, and getChildList returns the same list object rather than a copy. A
     * change made through either is seen by every holder of the list.
     */
    public ArrayList<CategoryChildListItem> childList;

    public CategoryParentItemList(String subCategoryName, ArrayList<CategoryChildListItem> childList) {
        this.subCategoryName = subCategoryName;
        this.childList = childList;
    }


    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public ArrayList<CategoryChildListItem> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<CategoryChildListItem> childList) {
        this.childList = childList;
    }


}
