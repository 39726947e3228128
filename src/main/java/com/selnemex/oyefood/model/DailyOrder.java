/*
 * Holds one daily order line as nine text fields set by the constructor. Getters cover six of
 * them, so qty, orderRefNo and orderDate can be read only from within this package. Price is kept
 * as a string, so any sums need parsing by the caller.
 */
package com.selnemex.oyefood.model;

public class DailyOrder {
    String id, itemNm, qty, orderRefNo, orderDate, menuSpc, status, image, price;

    public DailyOrder(String id, String itemNm, String qty, String orderRefNo, String orderDate, String menuSpc, String status, String image, String price) {
        this.id = id;
        this.itemNm = itemNm;
        this.qty = qty;
        this.orderRefNo = orderRefNo;
        this.orderDate = orderDate;
        this.menuSpc = menuSpc;
        this.status = status;
        this.image = image;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getItemNm() {
        return itemNm;
    }

    public String getMenuSpc() {
        return menuSpc;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }
}
