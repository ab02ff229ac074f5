/*
 * Holds three code strings as static fields; only the last is public and final.
 */
package com.zensavel.mobile.operator.utils;

public class Constants {

    static String firstCode = "89";
    static String secondCode = "465";
    public static final String THIRD_CODE = String.valueOf(158);


}
