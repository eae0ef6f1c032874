package com.pritavan.juyang.utils.ap.model;

/**
 * Results of the AT command session with a module.
 */
public interface ATCommandListener {
    /**
     * success here only means the "+ok" packet was sent.
     */
    void onEnterCMDMode(boolean success);

    void onExitCMDMode(boolean success, NetworkProtocol protocol);

    void onSendFile(boolean success);

    void onReload(boolean success);

    void onReset(boolean success);

    void onResponse(String response);

    void onResponseOfSendFile(String response);
}
