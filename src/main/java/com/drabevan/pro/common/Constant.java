package com.drabevan.pro.common;

import android.content.Context;
import android.content.Intent;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * App-wide constants, and the broadcasts that hand the HC's answers to the waiting TaskManager jobs.
 */
public class Constant {
    public static final String DISPLAY_MESSAGE_ACTION = "com.drabevan.pro.action.DISPLAY_MESSAGE";
    public static final String DISPLAY_MESSAGE_LOGIN_ACTION = "com.drabevan.pro.action.DISPLAY_MESSAGE_LOGIN";
    public static final String DISPLAY_AIR_ID_ACTION = "com.drabevan.pro.action.DISPLAY_AIR_ID";
    public static final String EXTRA_MESSAGE = "message";
    // signature permission the app's receivers ask of a sender: only this app's own broadcasts reach them
    public static final String BROADCAST_PERMISSION = "com.drabevan.pro.permission.BROADCAST";

    // public address of the cloud relay that forwards to an HC behind NAT
    public static final String IP_PUBLIC = "203.0.113.10";

    public static final int MIN_LENGTH_HC_NAME = 3;
    public static final int MIN_LENGTH_USERNAME = 3;
    public static final int MIN_LENGTH_PASSWORD = 6;
    public static final int MAX_LENGTH_USERNAME = 32;

    public static final String format12vi = "HH:mm";
    public static final String format12en = "hh:mm a";

    public static void displayMessage(Context context, int message) {
        broadcast(context, DISPLAY_MESSAGE_ACTION, message);
    }

    public static void displayMessageLogin(Context context, int message) {
        broadcast(context, DISPLAY_MESSAGE_LOGIN_ACTION, message);
    }

    public static void displayAirId(Context context, int id) {
        broadcast(context, DISPLAY_AIR_ID_ACTION, id);
    }

    private static void broadcast(Context context, String action, int message) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * The cloud camera service's client credentials and request signing.
     */
    public static class FPT_CLOUD {
        public static final String CUSTOMER_GUID = "5b0d6a52-3c1e-4f7a-9e2d-7a41c0de0001";
        public static final String USER_NAME = "family.tran";
        public static final String PASSWORD = "cloud-pass-24";
        public static final String CLIENT_ID = "drabevan-android";
        public static final String SECRET_KEY = "stand-in-secret-24";

        public static String encodeHmacSHA256(String key, String data) throws Exception {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
    }
}
