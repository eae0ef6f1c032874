/*
 * Binds one local UDP port and runs a background thread that receives on it, handing each packet
 * to the current listener. It sends text to the configured ip on that same port number. setPort
 * must come before open, because open binds the port held at that moment. send uses ip and port as
 * they are when it is called.
 */
package com.pritavan.juyang.utils.ap.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * UDP on one port: sends to ip:port and passes every packet received on that port to the
 * listener, on a receive thread.
 */
public class UdpUnicast {
    private static final String TAG = "lyy-UdpUnicast";

    public interface UdpUnicastListener {
        void onReceived(byte[] data, int length);
    }

    private String ip;
    private int port;
    /**
     * volatile because close and send may run on different threads; send copies it into a local
     * first, so a concurrent close cannot null it mid-call.
     */
    private volatile DatagramSocket socket;
    private volatile UdpUnicastListener listener;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setListener(UdpUnicastListener listener) {
        this.listener = listener;
    }

    public void open() {
        try {
            final DatagramSocket s = new DatagramSocket(null);
            // the module may hold the same port on another address
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(port));
            socket = s;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Ends once close closes the socket: the blocked receive then throws, and the
                    // break leaves the loop and ends the thread.
                    while (!s.isClosed()) {
                        // Uses a fresh 1024-byte buffer per packet, so an array the listener keeps
                        // is not overwritten; longer datagrams are cut to 1024 bytes.
                        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                        try {
                            s.receive(packet);
                        } catch (IOException e) {
                            break;
                        }
                        if (listener != null) {
                            // Runs on the receive thread, not the UI thread; length tells how much
                            // of the 1024-byte array holds the datagram.
                            listener.onReceived(packet.getData(), packet.getLength());
                        }
                    }
                }
            }).start();
        } catch (IOException e) {
            Log.e(TAG, "open: ", e);
        }
    }

    public void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public boolean send(String text) {
        DatagramSocket s = socket;
        // Returns false when there is no socket, that is before open, after close or when open
        // failed.
        if (s == null) return false;
        try {
            byte[] data = text.getBytes();
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "send: ", e);
            return false;
        }
    }
}
