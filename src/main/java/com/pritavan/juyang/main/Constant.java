/*
 * Intent extra keys and small integer codes, shared as compile-time constants. The register/reset
 * pair and the smart-link/AP pair both use the values 0 and 1, so the numbers alone do not tell
 * the pairs apart.
 */
package com.pritavan.juyang.main;

public class Constant {
    public static final String KEY_ACTION_TYPE = "key_action_type";
    public static final String KEY_CONFIG_MODE = "key_config_mode";

    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_RESET_PASSWORD = 1;
    public static final int MODE_SMART_LINK = 0;
    public static final int MODE_AP = 1;//access point

    /**
     * The string value "key_mac" differs from this constant's name, and callers use this value as
     * the actual key.
     */
    public static final String KEY_DEVICE_ID = "key_mac";
    public static final String KEY_WIFI_SSID = "key_wifi_ssid";
    public static final String KEY_WIFI_PASSWORD = "key_wifi_password";

    public static final String KEY_ACCOUNT = "key_account";
    public static final String KEY_ACCOUNT_TYPE = "key_account_type";

}
