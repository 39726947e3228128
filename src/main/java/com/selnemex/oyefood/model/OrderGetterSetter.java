/*
 * A plain holder for one order's ten values, all kept as strings and filled in one step by the
 * constructor. Number-like values such as the totals and the cart count are never parsed or
 * checked here. Callers must convert them themselves. There is no no-argument constructor, so
 * every instance starts with all ten values supplied. Each has a getter and a setter.
 */
package com.selnemex.oyefood.model;

public class OrderGetterSetter {
    /**
     * The fields have no access modifier, so other classes in this package can read and write them
     * directly without the accessors.
     */
    String date;
    String orderId;
    String orderRefNo;
    String orderResId;
    String orderResName;
    String orderTotalPrice;
    String orderFinalTotal;
    String orderCartCount;
    String orderCartStatus;
    String packageStatus;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The arguments are positional and all of type String, so swapping two of them still compiles.
     * For example, cart count comes before cart status here, while their accessors appear in the
     * opposite order below.
     */
    public OrderGetterSetter(String date, String orderId, String orderRefNo, String orderResId, String orderResName, String orderTotalPrice, String orderFinalTotal, String orderCartCount, String orderCartStatus, String packageStatus) {
        this.date = date;
        this.orderId = orderId;
        this.orderRefNo = orderRefNo;
        this.orderResId = orderResId;
        this.orderResName = orderResName;
        this.orderTotalPrice = orderTotalPrice;
        this.orderFinalTotal = orderFinalTotal;
        this.orderCartCount = orderCartCount;
        this.orderCartStatus = orderCartStatus;
        this.packageStatus = packageStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderRefNo() {
        return orderRefNo;
    }

    public void setOrderRefNo(String orderRefNo) {
        this.orderRefNo = orderRefNo;
    }

    public String getOrderResId() {
        return orderResId;
    }

    public void setOrderResId(String orderResId) {
        this.orderResId = orderResId;
    }

    public String getOrderResName() {
        return orderResName;
    }

    public void setOrderResName(String orderResName) {
        this.orderResName = orderResName;
    }

    public String getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(String orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public String getOrderFinalTotal() {
        return orderFinalTotal;
    }

    public void setOrderFinalTotal(String orderFinalTotal) {
        this.orderFinalTotal = orderFinalTotal;
    }

    public String getOrderCartStatus() {
        return orderCartStatus;
    }

    public void setOrderCartStatus(String orderCartStatus) {
        this.orderCartStatus = orderCartStatus;
    }

    public String getOrderCartCount() {
        return orderCartCount;
    }

    public void setOrderCartCount(String orderCartCount) {
        this.orderCartCount = orderCartCount;
    }

    public String getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(String packageStatus) {
        this.packageStatus = packageStatus;
    }
}
