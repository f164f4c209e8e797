/*
 * Computes the MD5 digest of a string and returns it as lowercase hex.
 */
package com.garmeria.util;

import android.support.annotation.NonNull;

import java.security.MessageDigest;

public class Md5Util {

    @NonNull
    public static String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the default charset, so for non-ASCII input the digest depends on it.
            digest.update(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest.digest()) {
                String h = Integer.toHexString(0xFF & b);
                // Pads single digits, so 0x0A gives "a" and then "0a"; the result is 32
                // characters, unless an exception leads to the empty string.
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
