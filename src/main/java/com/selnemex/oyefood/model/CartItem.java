/*
 * Holds one cart line as strings: restaurant, cart and core ids, price, discounted price,
 * quantity, name and image. The ids, name and image are fixed at construction. Price, discounted
 * price, quantity and core id can change through setters. Nothing is parsed or checked, so numbers
 * stay as the strings given.
 */
package com.selnemex.oyefood.model;

public class CartItem {
    String cartId, cartQuantity, cartPrice, cartRestId, cartName, cartImage, cartDiscPrice, coreId;

    /**
     * The restaurant id comes first and the cart id second, unlike the field order. Positional
     * callers must keep that order.
     */
    public CartItem(String cartRestId, String cartId, String cartPrice, String cartQuantity, String cartName, String cartImage, String cartDiscPrice, String coreId) {
        this.cartRestId = cartRestId;
        this.cartId = cartId;
        this.cartPrice = cartPrice;
        this.cartQuantity = cartQuantity;
        this.cartName = cartName;
        this.cartImage = cartImage;
        this.cartDiscPrice = cartDiscPrice;
        this.coreId = coreId;
    }

    public String getCartRestId() {
        return cartRestId;
    }

    public String getCartId() {
        return cartId;
    }

    public String getCartPrice() {
        return cartPrice;
    }

    public String getCartQuantity() {
        return cartQuantity;
    }

    public void setCartPrice(String cartPrice) {
        this.cartPrice = cartPrice;
    }

    public void setCartQuantity(String cartQuantity) {
        this.cartQuantity = cartQuantity;
    }

    public String getCartName() {
        return cartName;
    }

    public String getCartImage() {
        return cartImage;
    }

    public String getCartDiscPrice() {
        return cartDiscPrice;
    }

    public void setCartDiscPrice(String cartDiscPrice) {
        this.cartDiscPrice = cartDiscPrice;
    }

    public String getCoreId() {
        return coreId;
    }

    public void setCoreId(String coreId) {
        this.coreId = coreId;
    }
}
