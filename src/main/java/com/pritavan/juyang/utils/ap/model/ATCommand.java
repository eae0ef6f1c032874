package com.pritavan.juyang.utils.ap.model;

import com.pritavan.juyang.utils.ap.net.UdpUnicast;

/**
 * AT commands to a module over its UDP port; every reply goes to onResponse.
 */
public class ATCommand {
    private UdpUnicast udpUnicast;
    private ATCommandListener listener;

    public ATCommand(UdpUnicast udpUnicast) {
        this.udpUnicast = udpUnicast;
        // The constructor takes over the unicast listener, so every packet received on that port
        // becomes an onResponse call.
        udpUnicast.setListener(new UdpUnicast.UdpUnicastListener() {
            @Override
            public void onReceived(byte[] data, int length) {
                if (listener != null) {
                    // length limits the text to the bytes actually received, not the whole
                    // 1024-byte buffer.
                    listener.onResponse(new String(data, 0, length));
                }
            }
        });
    }

    public void setListener(ATCommandListener listener) {
        this.listener = listener;
    }

    /**
     * After its discovery reply the module takes "+ok" as the step into command mode; it does
     * not answer it.
     */
    public void enterCMDMode() {
        boolean sent = udpUnicast.send("+ok");
        if (listener != null) {
            // success only means the packet went out, since no reply comes back.
            listener.onEnterCMDMode(sent);
        }
    }

    public void send(String cmd) {
        // The send result is dropped; any answer arrives later through onResponse.
        udpUnicast.send(cmd);
    }
}
