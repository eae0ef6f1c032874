/*
 * Holds the application id string as a compile-time constant.
 */
package com.pritavan.juyang.main;

public class Config {
    public static final String APP_ID = "YOUR_APP_ID";

}
