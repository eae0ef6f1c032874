// Stand-in for the XLink Wi-Fi cloud SDK: start() has no cloud to connect to here, so it does nothing.
package io.xlink.wifi.sdk;

public class XlinkAgent {
    private static final XlinkAgent instance = new XlinkAgent();

    public static XlinkAgent getInstance() {
        return instance;
    }

    public void start() {
    }
}
