package com.drabevan.pro.util;

import java.security.MessageDigest;

/**
 * MD5 of a password as 32 lower-case hex characters, as the HC stores it.
 */
public class Encrypt {
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
