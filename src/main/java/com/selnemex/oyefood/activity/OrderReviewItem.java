/*
 * Common type for order review rows, where isSection returns a code that tells row kinds apart.
 */
package com.selnemex.oyefood.activity;

public interface OrderReviewItem {
    public int isSection();
}
