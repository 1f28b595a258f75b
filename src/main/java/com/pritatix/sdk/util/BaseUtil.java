/*
 * Thin wrappers over Android's Log at debug and error level, so SDK code logs in one way.
 */
package com.pritatix.sdk.util;

import android.util.Log;

public class BaseUtil {

    public static void logDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logErrorMsg(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logErrorMsg(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
