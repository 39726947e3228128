/*
 * Immutable holder for an order review's price summary, with every amount kept as the string it
 * was given. isSection returns 3, which sets this row apart from header items returning 1.
 */
package com.selnemex.oyefood.activity;

public class OrderReviewFooterItem implements OrderReviewItem {

    private final String packingCharge;
    private final String deliveryCharge;
    private final String discount;
    private final String totPrice;
    private final String finalTotalPrice;
    private final String actual_delivery_charges;
    private final String pointsRedeem;
    private  final String del_fee_stmt;

    /**
     * The argument order differs from the field order. actual_delivery_charges and del_fee_stmt
     * come third and fourth, before discount, so callers must pass values in this sequence.
     */
    public OrderReviewFooterItem(String packingCharge, String deliveryCharge, String actual_delivery_charges, String del_fee_stmt, String discount, String totPrice, String finalTotalPrice,
                                 String pointsRedeem) {
        this.packingCharge = packingCharge;
        this.deliveryCharge = deliveryCharge;
        this.actual_delivery_charges = actual_delivery_charges;
        this.del_fee_stmt = del_fee_stmt;
        this.discount = discount;
        this.totPrice = totPrice;
        this.finalTotalPrice = finalTotalPrice;
        this.pointsRedeem = pointsRedeem;
    }

    public String getPackingCharge() {
        return packingCharge;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTotPrice() {
        return totPrice;
    }

    public String getFinalTotalPrice() {
        return finalTotalPrice;
    }

    public String getPointsRedeem() {
        return pointsRedeem;
    }



    /**
     * A fixed row-kind code of 3, compared against other OrderReviewItem implementations.
     */
    @Override
    public int isSection() {
        return 3;
    }

    public String getActual_delivery_charges() {
        return actual_delivery_charges;
    }

    public String getDel_fee_stmt() {
        return del_fee_stmt;
    }
}
