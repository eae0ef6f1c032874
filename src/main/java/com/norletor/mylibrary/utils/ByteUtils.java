/*
 * Static helpers for byte arrays: hex encoding, big-endian conversion to int, and copying a
 * sub-range.
 */
package com.norletor.mylibrary.utils;

public class ByteUtils {

    /**
     * 字节到16进制字符串的转换
     * @param data 源字节数组
     * @return  返回对应的16进制字符串
     */
    public static String bytesToHexString(byte[] data){
        // Null or empty input gives null, not an empty string.
        if(data != null && data.length > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0;i<data.length;i++){
                // Masking with 0xFF makes negative bytes unsigned, and single digits get a leading
                // 0: -1 gives ff, 10 gives 0a.
                String hex = Integer.toHexString(data[i] & 0xFF);
                if(hex.length() < 2){
                    stringBuilder.append(0);
                }
                stringBuilder.append(hex);
            }
            return stringBuilder.toString();
        }
        return null;
    }



    /**
     * 字节数组转整数，采用大端
     */
    public static int bytesToInt(byte[] bytes){
        int result = 0;
        for(int i = 0;i<bytes.length;i++){
            // The last byte has weight 256^0, so {0x01, 0x02} gives 1*256 + 2 = 258.
            result += (long) ((bytes[bytes.length-1-i] & 0xFF) * (Math.pow(256,i)));
        }
        return result;
    }

    public static byte[] getSubBytes(byte[] src,int start,int end){
        // Copies src[start, end): start 2 and end 5 copy 3 bytes.
        byte[] dst = new byte[end - start];
        for(int i = 0;i<dst.length;i++){
            dst[i] = src[i+start];
        }
        return dst;
    }
}
