/*
 * Watches connectivity for the whole process through static state and reports whether mobile and
 * wifi are connected. init stores the context, looks up ConnectivityManager and registers a
 * receiver for CONNECTIVITY_ACTION. On each broadcast the receiver logs the active network and
 * pushes the current flags to every registered listener. init must run before any other method,
 * because it creates the listener list and the manager they use.
 */
package com.norletor.mylibrary.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络连接状态监听器
 */
public class NetUtils {
    private static final String TAG = "lyy-NetUtils";
    public interface OnNetStatusChangedListener{
        /**
         * 网络连接状态
         * @param mobile 手机网络是否连接
         * @param wifi  wifi网络是否连接
         */
        void onNetStatusChanged(boolean mobile,boolean wifi);
    }

    /**
     * These four fields are set once by init and shared by every static method.
     */
    private static Context context;
    private static BroadcastReceiver receiver;
    private static ConnectivityManager connectivityManager;
    private static List<OnNetStatusChangedListener> listenerList;

    /**
     * 初始化网络连接管理器
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Only the first call has any effect; later calls return here, even with a different
        // context.
        if (NetUtils.context != null) {
            return;
        }
        listenerList = new ArrayList<>();
        NetUtils.context = context;
        connectivityManager = (ConnectivityManager) NetUtils.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with any other action are ignored.
                if (!ConnectivityManager.CONNECTIVITY_ACTION
                        .equals(intent.getAction()))
                    return;
                // The active network is only logged; listeners get per-type flags from
                // listenerCallback instead.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null){
                    Log.i(TAG, "NetStatusChanged: "+networkInfo.toString());
                }else{
                    Log.i(TAG, "NetStatusChanged: null");
                }
                for (OnNetStatusChangedListener onNetStatusChangedListener : listenerList) {
                    listenerCallback(onNetStatusChangedListener);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        NetUtils.context.registerReceiver(receiver, intentFilter);
    }

    public static void addNetListener(OnNetStatusChangedListener listener){
        // Null is ignored. A listener added twice is stored twice and called twice per change.
        if(listener == null){
            return;
        }
        listenerList.add(listener);
        // Reports the current state at once, so a new listener does not wait for the next
        // broadcast.
        listenerCallback(listener);
    }

    public static void removeNetListener(OnNetStatusChangedListener listener){
        // ArrayList.remove drops only the first matching entry.
        listenerList.remove(listener);
    }

    public static String getSsid(){
        // Uses the context saved by init, so init must have run first.
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        if(ssid != null){
            // Strips the double quotes that the wifi API may put around the network name; a null
            // SSID gives an empty string.
            ssid = ssid.replaceAll("\"","");
            return ssid;
        }
        return "";
    }

    /**
     * 回调网络监听器
     *
     * @param listener 监听器
     */
    private static void listenerCallback(OnNetStatusChangedListener listener) {
        if (listener == null)
            return;
        // getNetworkInfo returns null for a network type the device does not support.
        NetworkInfo mobNetInf = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A network type that the device lacks is reported as disconnected; the other one is reported as it is.
        if(mobNetInf != null && wifiNetInfo != null){
            // Both network types exist here, so their connected states are passed on as they are.
            listener.onNetStatusChanged(mobNetInf.isConnected(),wifiNetInfo.isConnected());
        }else{
            Log.i("DebugLog", "listenerCallback(NetUtils.java:103)wifiNetInfo="+wifiNetInfo);
            Log.i("DebugLog", "listenerCallback(NetUtils.java:104)mobNetInf="+mobNetInf);
            listener.onNetStatusChanged(mobNetInf != null && mobNetInf.isConnected(), wifiNetInfo != null && wifiNetInfo.isConnected());
        }
    }

    /**
     * Like listenerCallback, this treats each network type on its own, so a device without
     * mobile networking can still report wifi as available.
     */
    public static boolean isNetAvailable(){
        NetworkInfo mobNetInf = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wifi connected with no mobile network present gives false || true = true.
        return (mobNetInf != null && mobNetInf.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected());
    }
}
