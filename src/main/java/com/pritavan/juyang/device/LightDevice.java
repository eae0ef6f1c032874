/*
 * Describes one light: either a cloud device parsed from the server list, with did, name and devq,
 * or a Bluetooth light with lightName and macAddress. The isBle flag tells the two kinds apart,
 * and getName falls back to a default string only for non-BLE devices.
 */
package com.pritavan.juyang.device;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.pritavan.juyang.R;
import com.pritavan.juyang.main.MyApplication;

import java.io.Serializable;

public class LightDevice implements Serializable {
    private String did;
    private String name;
    /**
     * DeviceManager.addDeviceItem sets this to true for Bluetooth lights; it also decides which
     * key removeDevice matches on.
     */
    private boolean isBle;


    public String lightName;
    public String macAddress;
    public String nickName;
    public String imgPhoto;
    public String itemId;


    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean IsBle() {
        return isBle;
    }

    public void setBle(boolean ble) {
        isBle = ble;
    }

    public String getLightName() {
        return lightName;
    }

    public void setLightName(String lightName) {
        this.lightName = lightName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getImgPhoto() {
        return imgPhoto;
    }

    public void setImgPhoto(String imgPhoto) {
        this.imgPhoto = imgPhoto;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        // A non-BLE light with a null or empty name gets the app's default device name, while a
        // BLE light returns name as stored, which may be null.
        if (!isBle && TextUtils.isEmpty(name)) {
            return MyApplication.getInstance().getResources().getString(R.string.default_device_name);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * The connection settings passed to PahoMqttClient when DeviceManager creates a device's
     * connection.
     */
    private DevMqttInfo devq;

    public DevMqttInfo getDevq() {
        return devq;
    }

    public void setDevq(DevMqttInfo devq) {
        this.devq = devq;
    }

    /**
     * Only lightName and macAddress are set; did stays null.
     */
    public LightDevice(BluetoothDevice dev) {
        // Sets only lightName and macAddress, so did and name stay null and isBle stays false
        // until setBle is called.
        this.lightName = dev.getName();
        macAddress = dev.getAddress();
    }

}
