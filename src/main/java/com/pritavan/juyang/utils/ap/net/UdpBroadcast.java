package com.pritavan.juyang.utils.ap.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a text to the broadcast address on port 48899 and hands the replies of the next 3 s to
 * onReceived.
 */
public abstract class UdpBroadcast {
    private static final String TAG = "lyy-UdpBroadcast";
    private static final int PORT = 48899;
    private static final int WAIT_MS = 3000;
    // Setting "ap.broadcast" points the probe elsewhere (runs on one machine use a loopback address)
    private static final String BROADCAST_IP = System.getProperty("ap.broadcast", "255.255.255.255");

    /**
     * volatile, so the worker thread in send sees a close made on another thread.
     */
    private volatile DatagramSocket socket;

    public void open() {
        try {
            // Created unbound so that reuse-address can be set first, because the option must be
            // set before bind.
            DatagramSocket s = new DatagramSocket(null);
            // the module may hold the same port on another address
            s.setReuseAddress(true);
            s.setBroadcast(true);
            // Binds the wildcard address, so replies to port 48899 on any local interface arrive
            // here.
            s.bind(new InetSocketAddress(PORT));
            socket = s;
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

    /**
     * Sends and collects replies on a worker thread; a close while waiting ends it without a report.
     */
    public void send(final String text) {
        // Local copy, because close may null the field while the worker runs. The worker then
        // fails on the closed socket and ends in the catch.
        final DatagramSocket s = socket;
        if (s == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DatagramPacket> packets = new ArrayList<>();
                try {
                    byte[] data = text.getBytes();
                    s.send(new DatagramPacket(data, data.length, InetAddress.getByName(BROADCAST_IP), PORT));
                    long end = System.currentTimeMillis() + WAIT_MS;
                    long left;
                    // Every receive gets only the time still left, so the whole wait stays about 3
                    // s however many modules answer.
                    while ((left = end - System.currentTimeMillis()) > 0) {
                        // left is above 0 here, and a timeout of 0 would block forever. For
                        // example, 1200 ms remaining gives a 1200 ms timeout.
                        s.setSoTimeout((int) left);
                        // Each packet needs a fresh buffer because the kept packet holds on to its
                        // array. Replies over 1024 bytes are cut off.
                        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                        try {
                            s.receive(packet);
                        } catch (SocketTimeoutException e) {
                            // A timeout is the normal end of collecting, not an error.
                            break;
                        }
                        packets.add(packet);
                    }
                } catch (IOException e) {
                    Log.i(TAG, "send: " + e);
                    return;
                }
                // Runs on the worker thread, and also runs with an empty list when no module
                // answered.
                onReceived(packets);
            }
        }).start();
    }

    public abstract void onReceived(List<DatagramPacket> packets);
}
