package com.selnemex.oyefood.model;

/**
 * Static fields shared by every caller. They start empty and anyone can overwrite them.
 */
public class UserDetails {
    public static String chatWith="";
    public static String password = "";
    public static String username = "";
}
