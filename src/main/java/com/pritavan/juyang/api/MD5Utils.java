/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lowercase hex characters, as used
 * in request signatures. If hashing throws, the empty string is returned.
 */
package com.pritavan.juyang.api;

import java.security.MessageDigest;

public class MD5Utils {

    public static String getMD5(String info) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            result = bytesToHex(md5.digest(info.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toLowerCase();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so -1 is shifted to 255 and gives "ff". Values under 16 get a
            // leading zero, e.g. 10 gives "0a", which keeps every byte at two characters.
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }

            if (digital < 16) {
                md5str.append("0");
            }

            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toLowerCase();
    }
}
