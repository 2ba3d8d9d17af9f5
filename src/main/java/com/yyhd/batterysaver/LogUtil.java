/*
 * Writes debug messages to the log under one fixed tag.
 */
package com.yyhd.batterysaver;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "BatterySaver";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
