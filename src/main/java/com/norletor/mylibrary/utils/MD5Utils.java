/*
 * Hashes a string with MD5 and returns the digest as uppercase hex, either all 32 characters or
 * the 16 in the middle.
 */
package com.norletor.mylibrary.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 返回MD5加密后的字符串,加密过程不可逆
     */
    public static String encrypt(String rawText){
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform's default charset.
            md5.update(rawText.getBytes());
            byte[] result = md5.digest();   //MD5算法的结果为128位数据(总共16个字节)
            String hexResult = ByteUtils.bytesToHexString(result);
            // The 16 digest bytes become 32 uppercase hex characters.
            return hexResult.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is not available.
        return "";
    }

    /**
     * 返回MD5加密的16位字符串(本质为32位MD5字符串截取第9到第24位)
     */
    public static String encrypt16(String rawText){
        // Keeps characters 8 to 23 of the 32-character hash, 16 in all.
        return encrypt(rawText).substring(8,24);
    }
}
