/*
 * Application singleton that starts the Xlink agent at launch and keeps process-wide state shared
 * across screens: the BLE connection object, the initial bytes and the light name. getInstance
 * returns null until onCreate has run.
 */
package com.pritavan.juyang.main;

import android.app.Application;
import android.os.StrictMode;
import android.util.Log;

import io.xlink.wifi.sdk.XlinkAgent;

import os.blue.BluetoothLeClass;

public class MyApplication extends Application {
    private static final String TAG = "lyy-MyApplication";
    private static MyApplication instance;

    private BluetoothLeClass mBLE;
    private byte[] initFFBytes;
    private String lightName;

    @Override
    public void onCreate() {
        super.onCreate();
        // Installs a VM policy built with no checks enabled, replacing any previous VM policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        instance=this;
        Log.i(TAG, "application onCreate");

        XlinkAgent.getInstance().start();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public BluetoothLeClass getmBLE() {
        return mBLE;
    }

    public void setmBLE(BluetoothLeClass mBLE) {
        this.mBLE = mBLE;
    }

    public byte[] getInitFFBytes() {
        return initFFBytes;
    }

    public void setInitFFBytes(byte[] initFFBytes) {
        this.initFFBytes = initFFBytes;
    }


    public String getLightName() {
        return lightName;
    }

    public void setLightName(String lightName) {
        this.lightName = lightName;
    }

    /**
     * Clears the stored initial bytes first, then closes and disconnects the BLE object if one is
     * set. mBLE itself is not cleared, so getmBLE still returns the same object afterwards.
     */
    public void closeBLE(){
        setInitFFBytes(null);
        if(getmBLE()!=null) {
            getmBLE().close();
            getmBLE().disconnect();
        }
    }

}
