/*
 * Keeps the app-wide static registry of lights and tells listeners when it changes. init must run
 * first, because it creates the handler, the device list, the listener list and the data and
 * connection maps. refreshDeviceList replaces the cloud devices with the server's list, creates a
 * PahoMqttClient per non-BLE device, stops connections whose device has gone and appends the BLE
 * lights from bledeviceList again. addDeviceItem merges BLE lights into the same deviceList.
 * Per-device settings and images are kept in SharedPreferences under keys ending in the device
 * MAC.
 */
package com.pritavan.juyang.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritavan.juyang.R;
import com.pritavan.juyang.api.ApiUtils;
import com.pritavan.juyang.api.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager {
    private static final String TAG = "lyy-DeviceManager";

    /**
     * deviceList is the combined list the app reads. bledeviceList is created lazily by
     * addDeviceItem and is kept across refreshDeviceList, which clears deviceList. Both maps are
     * keyed by did.
     */
    private static Context context;
    private static List<DeviceListener> deviceListenerList;
    private static List<LightDevice> deviceList;
    private static List<LightDevice> bledeviceList;
    private static Map<String, DeviceData> deviceDataMap;
    private static Map<String, PahoMqttClient> deviceConnMap;
    private static Handler handler;
    /**
     * The Handler binds to the calling thread's looper, so listener callbacks run on that thread.
     * Calling init again replaces every collection except bledeviceList.
     */
    public static void init(Context c) {
        context = c;
        handler = new Handler();
        deviceList = new ArrayList<>();
        deviceListenerList = new ArrayList<>();
        deviceDataMap = new HashMap<>();
        deviceConnMap = new HashMap<>();
    }

    //添加蓝牙连接设备
    public static void addDeviceItem(LightDevice data){
        // Marks the light as BLE and adds it to bledeviceList unless a light with the same MAC is
        // already there. Then every BLE light whose MAC is missing from deviceList's BLE entries
        // is appended.
        if (bledeviceList == null){
            bledeviceList = new ArrayList<>();
        }

        data.setBle(true);

        // Both address lists are snapshots taken before the add. With light A already in both
        // lists, adding B puts B in bledeviceList, and only B is appended to deviceList.
        List<String> addrList = new ArrayList<>();
        for (int i = 0; i < bledeviceList.size(); i++) {
            addrList.add(bledeviceList.get(i).getMacAddress());
        }
        List<String> listAddr = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).IsBle()) {
                listAddr.add(deviceList.get(i).getMacAddress());
            }
        }

        if (!addrList.contains(data.getMacAddress())) {
            bledeviceList.add(data);
        }

        for (int j = 0; j < bledeviceList.size(); j++) {
            String addr = bledeviceList.get(j).getMacAddress();
            if (!listAddr.contains(addr)) {
                deviceList.add(bledeviceList.get(j));
            }
        }
        notifyDeviceStatusChanged();
    }

    public static void login(String userName, String userPwd) {
        refreshDeviceList();
    }

    /**
     * 1、获取设备列表
     * 2、获取设备状态
     */
    public static void refreshDeviceList() {
        // On success the response is read as data.devices and mapped onto LightDevice objects with
        // Gson.
        ApiUtils.getDeviceList(new HttpUtils.OnHttpListener() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray jsonArray = data.optJSONArray("devices");
                    List<LightDevice> list = new Gson().
                            fromJson(jsonArray.toString(), new TypeToken<List<LightDevice>>() {
                            }.getType());
                    // The server list replaces deviceList completely; BLE lights are appended back
                    // from bledeviceList further down.
                    deviceList.clear();
                    deviceList.addAll(list);
                    // Loops over a copy of the keys so entries can be removed during the loop; a
                    // connection whose did is not in the new list is stopped and dropped.
                    for (String did : new ArrayList<>(deviceConnMap.keySet())) {
                        if (getDevice(did) == null) {
                            deviceConnMap.remove(did).stop();
                        }
                    }
                    for (LightDevice device : deviceList) {
                        if (TextUtils.isEmpty(device.getName())) {
                            context.getResources().getString(R.string.default_device_name);
                        }
                        // Each cloud device gets a cached connection, created on first request
                        // from the device's devq.
                        if (!device.IsBle()) {
                            getDeviceConnection(device.getDid());
                        }
                    }

                    if (bledeviceList != null) {
                        for (int i = 0; i < bledeviceList.size(); i++) {
                            deviceList.add(bledeviceList.get(i));
                        }
                    }

                    notifyDeviceStatusChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    public interface DeviceListener {
        void onDeviceStatusChanged();
    }

    public static void notifyDeviceStatusChanged() {
        // Walks the listeners from last to first, so a listener that throws is removed without
        // shifting the ones still to be called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = deviceListenerList.size() - 1; i >= 0; i--) {
                    DeviceListener deviceListener = deviceListenerList.get(i);
                    try {
                        deviceListener.onDeviceStatusChanged();
                    } catch (Exception e) {
                        deviceListenerList.remove(deviceListener);
                    }
                }
            }
        });
    }

    /**
     * A linear search by did. Entries with a null did are skipped, and that includes lights built
     * from a BluetoothDevice.
     */
    public static LightDevice getDevice(String did) {
        if (deviceList != null) {
            for (LightDevice device : deviceList) {
                if (device.getDid() != null && device.getDid().equals(did)) {
                    return device;
                }
            }
        }
        return null;
    }

    public static DeviceData getDeviceData(String did) {
        // Creates and caches a default DeviceData on first request, so each did gets the same
        // instance until stop() clears the map.
        if (deviceDataMap.containsKey(did)) {
            return deviceDataMap.get(did);
        } else {
            DeviceData deviceData = new DeviceData();
            deviceDataMap.put(did, deviceData);
            return deviceData;
        }
    }

    public static PahoMqttClient getDeviceConnection(String did) {
        // Creates the client on first request and caches it. getDevice(did) must find the device,
        // because its devq is passed to the client.
        if (deviceConnMap.containsKey(did)) {
            return deviceConnMap.get(did);
        } else {
            PahoMqttClient client = new PahoMqttClient(context, did, getDevice(did).getDevq());

            deviceConnMap.put(did, client);
            return client;
        }
    }

    public static boolean isDeviceConnected(String did) {
        // Creates the connection if none exists yet.
        return getDeviceConnection(did).isDeviceOnline();
    }

    public static List<LightDevice> getDeviceList() {
        return deviceList;
    }

    public static void  addDeviceListener(DeviceListener listener) {
        deviceListenerList.add(listener);
    }

    public static void removeDeviceListener(DeviceListener listener) {
        deviceListenerList.remove(listener);
    }

    public static void controlDevice(String did, DeviceData deviceData) {
        // Sends the C2 frame from toCmd as hex-text bytes over the device's connection.
        controlDevice(did, deviceData.toCmd());
    }

    public static void controlDevice(String did, byte[] dataPoint) {
        PahoMqttClient connection = getDeviceConnection(did);
        connection.sendData(dataPoint);
    }

    public static void stop() {
        // Stops every client, printing and skipping any that throws, then empties both maps;
        // deviceList and the listeners stay.
        for (PahoMqttClient client : deviceConnMap.values()) {
            try {
                client.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        deviceConnMap.clear();
        deviceDataMap.clear();
    }

    public static void removeDevice(String did) {
        // Iterates in reverse so that removal by index stays valid; listeners are notified once
        // per removed entry. A BLE light is removed by its MAC, from both lists.
        for (int i = deviceList.size() - 1; i >= 0; i--) {
            LightDevice device = deviceList.get(i);
            if (did.equals(device.IsBle() ? device.getMacAddress() : device.getDid())) {
                deviceList.remove(i);
                if (device.IsBle()) bledeviceList.remove(device);
                notifyDeviceStatusChanged();
            }
        }

        // The connection map is keyed by did, so a connection is stopped only when the given key
        // is a stored did.
        if (deviceConnMap.containsKey(did)) {
            deviceConnMap.get(did).stop();
            deviceConnMap.remove(did);
        }
    }

//============================================= 设备信息存储  =================================================

    public static void SaveDeviceSettingData(Context context, String deviceMac, String base64) {
        // Every entry lives in the private preferences file "base64" under a prefix plus the MAC,
        // and commit() writes synchronously.
        SharedPreferences shared = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();
        e.putString("DeviceSettingData_" + deviceMac, base64);
        e.commit();
    }

    public static String GetSettingData(Context ct, String deviceMac) {
        SharedPreferences shared = ct.getSharedPreferences("base64", Context.MODE_PRIVATE);
        return shared.getString("DeviceSettingData_" + deviceMac, "");
    }

    public static byte[] GetDeviceData(Context ct, String deviceMac) {
        SharedPreferences shared = ct.getSharedPreferences("base64", Context.MODE_PRIVATE);
        // A missing or blank value gives null; otherwise the value is decoded as Base64 without
        // line wraps.
        String base64 = shared.getString("DeviceData_" + deviceMac, "");
        if (base64 == null || base64.trim().equals("")) {
            return null;
        }
        return Base64.decode(base64, Base64.NO_WRAP);
    }


    public static void SaveDeviceImg(Context context, String deviceMac, String devImg) {
        SharedPreferences shared = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();
        e.putString("DeviceImg_" + deviceMac, devImg);
        e.commit();
    }

    public static String GetDeviceImg(Context ct, String deviceMac) {
        SharedPreferences shared = ct.getSharedPreferences("base64", Context.MODE_PRIVATE);
        return shared.getString("DeviceImg_" + deviceMac, "");
    }


    public static void DeleteDevice(Context context, String deviceMac) {
        // Putting null for a key removes that key, so the setting data and image entries for this
        // MAC are cleared.
        SharedPreferences shared = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();
        e.putString("DeviceSettingData_" + deviceMac, null);
        e.putString("DeviceImg_" + deviceMac, null);
        e.commit();
    }
}
