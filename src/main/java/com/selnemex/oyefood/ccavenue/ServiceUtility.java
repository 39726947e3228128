/*
 * Helps build request text. chkNull turns null into an empty string. addToPostParams returns
 * "key=value&", or nothing for a null value, so calls can be chained into a query string.
 */
package com.selnemex.oyefood.ccavenue;

public class ServiceUtility {

    public static Object chkNull(Object value) {
        return value == null ? "" : value;
    }

    public static String addToPostParams(String key, String value) {
        if (value == null) {
            return "";
        }
        return key + "=" + value + "&";
    }
}
