/*
 * Sends messages to the Android log and, in the three-argument forms, also to a log4j file set up
 * once when the class loads. The static block configures the file and stores the logger; each
 * file-writing call checks that field for null, so a failed setup only loses file output. Null
 * messages are ignored, and showLogMessage turns bytes into hex before logging them.
 */
package com.drabevan.pro.common;

import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.util.ArrayList;

import org.apache.log4j.Level;

public class Logger {
    /**
     * All three flags are constant true, so every guarded branch runs; setting one false makes its
     * calls do nothing.
     */
    private static final boolean DEBUG_MODE = true;
    private static final boolean DEBUG_WS = true;
    private static final boolean DEBUG_DB = true;

    protected static org.apache.log4j.Logger logger;

    static {
        // If configuration throws, the trace is printed and logger stays null.
        try {
            LogConfigurator logConfigurator = new LogConfigurator();
            logConfigurator.setFileName("/sdcard/LumiPro2016/lumipro2016_log.txt");
            logConfigurator.setRootLevel(Level.DEBUG);
            logConfigurator.setLevel("org.apache", Level.ERROR);
            logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
            // 1024 * 1024 * 2 is 2,097,152 bytes, the file size limit.
            logConfigurator.setMaxFileSize(1024 * 1024 * 2);
            logConfigurator.setImmediateFlush(true);
            logConfigurator.configure();
            logger = org.apache.log4j.Logger.getLogger(Logger.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String TAG, String msg) {
        if (DEBUG_MODE) {
            if (msg != null) Log.e(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (DEBUG_MODE) {
            if (msg != null) Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (DEBUG_MODE) {
            if (msg != null) Log.i(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (DEBUG_MODE) {
            if (msg != null) Log.w(TAG, msg);
        }
    }

    /**
     * hasLOG is not read, so every call to this form also writes to the file; TAG goes into the
     * text because the file pattern's category is this class's name.
     */
    public static void e(String TAG, String msg, boolean hasLOG) {
        if (DEBUG_MODE) {
            if (msg != null) {
                Log.e(TAG, msg);
                if (logger != null) logger.error(TAG + " :: " + msg);
            }
        }
    }

    public static void d(String TAG, String msg, boolean hasLOG) {
        if (DEBUG_MODE) {
            if (msg != null) {
                Log.d(TAG, msg);
                if (logger != null) logger.debug(TAG + " :: " + msg);
            }
        }
    }

    public static void i(String TAG, String msg, boolean hasLOG) {
        if (DEBUG_MODE) {
            if (msg != null) {
                Log.i(TAG, msg);
                if (logger != null) logger.info(TAG + " :: " + msg);
            }
        }
    }

    public static void w(String TAG, String msg, boolean hasLOG) {
        if (DEBUG_MODE) {
            if (msg != null) {
                Log.w(TAG, msg);
                if (logger != null) logger.warn(TAG + " :: " + msg);
            }
        }
    }

    public static void logDB(String TAG, String msg) {
        if (DEBUG_DB) {
            if (msg != null) Log.e(TAG, msg);
        }
    }

    public static void showLogMessage(ArrayList<Byte> Data, String msg) {
        if (DEBUG_WS) {
            if (msg != null) {
                String viewLog = "";
                // Indices 0 to 24 are skipped; each later byte becomes two hex digits and two
                // spaces, so -1 and 10 at indices 25 and 26 give "FF  0A  ". A null list throws
                // here.
                for (int i = 0; i < Data.size(); i++) {
                    if (i > 24)
                        viewLog += String.format("%02X ", Data.get(i)) + " ";
                }
                Logger.e(msg, viewLog, true);
            }
        }
    }
}
