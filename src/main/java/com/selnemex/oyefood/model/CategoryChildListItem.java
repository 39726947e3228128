/*
 * Holds one menu item as eight text fields, prices included, all set by the constructor. Only five
 * fields have getters, so discounted_price, description and core_type can be read only from within
 * this package.
 */
package com.selnemex.oyefood.model;

public class CategoryChildListItem {
    String menu_id, name, real_price, discounted_price, image, description, core_type, product_specification;

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile and land
     * in the wrong field.
     */
    public CategoryChildListItem(String menu_id, String name, String real_price, String discounted_price, String image, String description, String core_type, String product_specification) {
        this.menu_id = menu_id;
        this.name = name;
        this.real_price = real_price;
        this.discounted_price = discounted_price;
        this.image = image;
        this.description = description;
        this.core_type = core_type;
        this.product_specification = product_specification;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public String getName() {
        return name;
    }

    public String getReal_price() {
        return real_price;
    }

    public String getImage() {
        return image;
    }

    public String getProduct_specification() {
        return product_specification;
    }
}
