/*
 * Holds one cart line of an order review list as six strings: id, name, quantity, price, menu
 * image and discounted price. Each value is stored once in the constructor and read either
 * directly from the public final fields or through the matching getter.
 */
package com.selnemex.oyefood.activity;

/**
 * Every value, prices and quantity included, stays a string; nothing is parsed or checked, so null
 * or empty input is kept as given.
 */
public class OrderReviewListItem implements OrderReviewItem{

    public final String cartId;
    public final String cartName;
    public final String cartQuantity;
    public final String cartPrice;
    public final String cartMenuImage;
    public final String discounted_price;


    public OrderReviewListItem(String cartId, String cartName, String cartQuantity,String cartPrice,String cartMenuImage,String discounted_price) {
        this.cartId = cartId;
        this.cartName = cartName;
        this.cartQuantity = cartQuantity;
        this.cartPrice = cartPrice;
        this.cartMenuImage = cartMenuImage;
        this.discounted_price = discounted_price;
    }

    public String getCartId() {
        return cartId;
    }

    public String getCartName() {
        return cartName;
    }

    public String getCartQuantity() {
        return cartQuantity;
    }


    public String getCartPrice() {
        return cartPrice;
    }

    public String getCartMenuImage() {
        return cartMenuImage;
    }

    public String getDiscounted_price() {
        return discounted_price;
    }

    /**
     * Every instance returns the same constant 2, which marks the kind of item this is among
     * OrderReviewItem implementations.
     */
    @Override
    public int isSection() {
        return 2;
    }
}
