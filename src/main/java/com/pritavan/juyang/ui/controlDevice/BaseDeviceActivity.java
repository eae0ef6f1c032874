/*
 * Base for device screens: onCreate reads the device id from the "key_mac" intent extra and looks
 * up the device and its data through DeviceManager. The activity is registered as a device
 * listener only between onStart and onStop. Subclasses override onDeviceStatusChanged to redraw.
 */
package com.pritavan.juyang.ui.controlDevice;

import android.os.Bundle;
import android.text.TextUtils;

import com.pritavan.juyang.device.DeviceData;
import com.pritavan.juyang.device.DeviceManager;
import com.pritavan.juyang.device.LightDevice;
import com.pritavan.juyang.ui.base.BaseActivity;

public class BaseDeviceActivity extends BaseActivity implements DeviceManager.DeviceListener {

    /**
     * Both stay null when the intent carries no id or an empty one.
     */
    protected LightDevice device;
    protected DeviceData deviceData;
    protected String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        did = getIntent().getStringExtra("key_mac");
        if (did != null && !TextUtils.isEmpty(did)) {
            device = DeviceManager.getDevice(did);
            deviceData = DeviceManager.getDeviceData(did);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An empty but non-null id still registers; onStop uses the same check, so adds and
        // removes stay paired.
        if (did != null) DeviceManager.addDeviceListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (did != null) DeviceManager.removeDeviceListener(this);
    }

    @Override
    public void onDeviceStatusChanged() {

    }
}
