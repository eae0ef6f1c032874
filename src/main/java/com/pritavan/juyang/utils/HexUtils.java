/*
 * Converts between hex strings and int arrays holding one value per two hex digits, in both
 * directions.
 */
package com.pritavan.juyang.utils;

import android.text.TextUtils;

public class HexUtils {

    public static int[] hexStrToIntArray(String content) {
        if (TextUtils.isEmpty(content)) {
            return new int[0];
        }
        // An odd length drops the last digit, so "ABC" gives [171]. A non-hex pair makes parseInt
        // throw NumberFormatException.
        int length = content.length() / 2;
        int[] intArray = new int[length];
        for (int i = 0; i < intArray.length; i++) {
            String subStr = content.substring(i * 2, i * 2 + 2);
            intArray[i] = Integer.parseInt(subStr, 16);
        }
        return intArray;
    }

    public static String intArrayToHexStr(int[] intArray) {
        String result = "";
        for (int i : intArray) {
            String hex = Integer.toHexString(i);
            String full = "00" + hex;
            // Keeps only the last two digits: 5 gives "05", 256 gives "00" and -1 gives "FF".
            hex = full.substring(full.length() - 2);
            result += hex;
        }
        return result.toUpperCase();
    }
}
