/*
 * Value for one discovered module, holding ip, MAC and model as decodePackets passes them;
 * toString joins them back with commas in that order.
 */
package com.pritavan.juyang.utils.ap.model;

/**
 * A Wi-Fi module found by the discovery broadcast.
 */
public class Module {
    private String ip;
    private String mac;
    private String model;

    public Module(String ip, String mac, String model) {
        this.ip = ip;
        this.mac = mac;
        this.model = model;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return ip + "," + mac + "," + model;
    }
}
