// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink): hands a Wi-Fi module the network's
// SSID and password; only the calls the app makes.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String ssid) throws Exception;

    void stop();
}
