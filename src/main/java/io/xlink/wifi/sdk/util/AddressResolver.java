/*
 * Resolves a host name to an InetAddress on its own thread. run stores the result under the
 * object's lock, and getAddress returns it, or null if the lookup failed or has not finished yet.
 */
package io.xlink.wifi.sdk.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AddressResolver extends Thread {
    private String host;

    private InetAddress address;

    public AddressResolver(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            setAddress(InetAddress.getByName(host));
        } catch (UnknownHostException e) {

        }
    }

    private synchronized void setAddress(InetAddress address) {
        this.address = address;
    }

    public synchronized InetAddress getAddress() {
        if (null != address) {
            return address;
        }
        return null;
    }
}
