/*
 * Sends debug-level Android log messages, but only while AppConfig reports debug mode is on.
 */
package com.fenvatec.ccchat;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void debug(String message) {
        if (AppConfig.isDebugMode()) {
            Log.d(TAG, message);
        }
    }

    /**
     * Same gate as debug, but the caller chooses the log tag.
     */
    public static void debugWithTag(String tag, String message) {
        if (AppConfig.isDebugMode()) {
            Log.d(tag, message);
        }
    }
}
