// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink.v7.MulticastSmartLinker): gives an
// unconfigured Wi-Fi module the SSID and password. Wire format (ours, not the SDK's):
// every 500 ms one UDP datagram "SMARTLINK <ssid>\n<password>" (UTF-8) to port 49999 of the host in
// system property "smartlink.host" (default 255.255.255.255, broadcast; runs point it at the module
// stand-in). A module that took them answers the sender with "<mac>,<ip>"; the first answer gives
// onLinked, then onCompleted. No answer within 60 s gives onTimeOut.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.util.Log;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class MulticastSmartLinker implements ISmartLinker {

    public static final int PORT = 49999;
    private static final String TAG = "lyy-SmartLinker";
    private static final long TIMEOUT = 60000;

    private static MulticastSmartLinker instance;
    private volatile OnSmartLinkListener listener;
    private DatagramSocket socket;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    // The SDK mixes several encodings; the stand-in has one, so the type is not used.
    public void setMixType(int mixType) {
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String ssid) throws Exception {
        stop();
        final DatagramSocket s = new DatagramSocket();
        s.setBroadcast(true);
        s.setSoTimeout(500);
        socket = s;
        byte[] data = ("SMARTLINK " + ssid + "\n" + password).getBytes("UTF-8");
        InetAddress host = InetAddress.getByName(System.getProperty("smartlink.host", "255.255.255.255"));
        final DatagramPacket packet = new DatagramPacket(data, data.length, host, PORT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                link(s, packet);
            }
        }, "SmartLinker").start();
    }

    private void link(DatagramSocket s, DatagramPacket packet) {
        long end = System.currentTimeMillis() + TIMEOUT;
        byte[] buf = new byte[256];
        try {
            while (System.currentTimeMillis() < end) {
                s.send(packet);
                DatagramPacket reply = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(reply);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String text = new String(buf, 0, reply.getLength(), "UTF-8").trim();
                Log.i(TAG, "module answered: " + text);
                OnSmartLinkListener l = listener;
                if (l != null) {
                    l.onLinked(new SmartLinkedModule(text.split(",")[0]));
                    l.onCompleted();
                }
                return;
            }
            OnSmartLinkListener l = listener;
            if (l != null) {
                l.onTimeOut();
            }
        } catch (IOException e) {
            // socket closed by stop()
        } finally {
            s.close();
        }
    }

    @Override
    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
