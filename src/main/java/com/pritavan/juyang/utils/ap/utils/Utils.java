package com.pritavan.juyang.utils.ap.utils;

import com.pritavan.juyang.utils.ap.model.Module;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

/**
 * AP-mode helpers: discovery replies and the Wi-Fi AT commands.
 */
public class Utils {

    /**
     * Modules from the discovery replies "ip,MAC,model"; other packets are skipped. The MAC is
     * kept without colons, upper case, as the announcement is compared.
     */
    public static List<Module> decodePackets(List<DatagramPacket> packets) {
        List<Module> modules = new ArrayList<>();
        for (DatagramPacket packet : packets) {
            String[] parts = new String(packet.getData(), packet.getOffset(), packet.getLength()).trim().split(",");
            if (parts.length == 3) {
                // From the example, the MAC becomes "AABBCCDDEEFF".
                modules.add(new Module(parts[0], parts[1].replace(":", "").toUpperCase(), parts[2]));
            }
        }
        return modules;
    }

    public static String generateWsssid(String ssid) {
        // "\r" ends every AT command. The ssid is inserted as given.
        return "AT+WSSSID=" + ssid + "\r";
    }

    /**
     * auth is "type,encryption", e.g. "wpa2psk,aes".
     */
    public static String generateWskeyCmd(String auth, String password) {
        // For example, auth "wpa2psk,aes" with password "p" gives "AT+WSKEY=wpa2psk,aes,p\r".
        return "AT+WSKEY=" + auth + "," + password + "\r";
    }
}
