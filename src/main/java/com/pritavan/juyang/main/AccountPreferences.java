/*
 * Stores the login account and per-user settings in a private SharedPreferences file. The user and
 * password are stored under fixed keys. City, device MAC and logo path are stored under a prefix
 * plus the current user name, so after setAccount switches users the getters read that user's
 * entries; for user "u1", the city key is "data_city_u1". Before any account is saved, getUser
 * returns "" and the keys are the bare prefixes. Missing values come back as "".
 */
package com.pritavan.juyang.main;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPreferences {
    private static final String TAG = "lyy-AccountPreferences";
    private static final String FILE_NAME = "account";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOGO_PATH = "logo_path_";
    private static final String KEY_DATA_CITY = "data_city_";
    private static final String KEY_DATA_DEVICE = "data_device_id_";
    private static final String KEY_DEVICE_LIST = "device_list_";

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    public AccountPreferences(Context ctx) {
        mPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // One editor is created per instance and reused by every setter. Each setter calls commit,
        // which writes synchronously.
        mEditor = mPreferences.edit();
    }

    public void setAccount(String user, String password) {
        mEditor.putString(KEY_USER, user);
        mEditor.putString(KEY_PASSWORD, password);
        mEditor.commit();
    }

    public String getUser() {
        return mPreferences.getString(KEY_USER, "");
    }

    public String getPassword() {
        return mPreferences.getString(KEY_PASSWORD, "");
    }

    public void setDataCity(String city) {
        mEditor.putString(KEY_DATA_CITY + getUser(), city);
        mEditor.commit();
    }

    public String getDataCity() {
        return mPreferences.getString(KEY_DATA_CITY + getUser(), "");
    }

    public void setDataDeviceMac(String mac) {
        mEditor.putString(KEY_DATA_DEVICE + getUser(), mac);
        mEditor.commit();
    }

    public String getDataDeviceMac() {
        return mPreferences.getString(KEY_DATA_DEVICE + getUser(), "");
    }

    public void setLogoPath(String path) {
        mEditor.putString(KEY_LOGO_PATH + getUser(), path);
        mEditor.commit();
    }

    public String getLogoPath() {
        return mPreferences.getString(KEY_LOGO_PATH + getUser(), "");
    }
}
