/*
 * Immutable holder for an order id, restaurant id and restaurant name. isSection returns 1,
 * telling it apart from the footer item's 3.
 */
package com.selnemex.oyefood.activity;

public class OrderReviewHeaderItem implements OrderReviewItem {

    private final String orderId;
    private final String restaurantId;
    private final String restaurantName;

    public OrderReviewHeaderItem(String orderId, String restaurantId, String restaurantName) {
        this.orderId = orderId;
        this.restaurantId = restaurantId;
        this.restaurantName = restaurantName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    @Override
    public int isSection() {
        return 1;
    }

}
