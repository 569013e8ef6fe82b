/*
 * Writes error, info and verbose messages to the Android log under one fixed tag. Each message is
 * prefixed with the caller's stack frame and wrapped in begin and end markers, and nothing is
 * written until setEnabled(true).
 */
package com.vellalia.sdk.core.util;

import android.util.Log;

public class Logger {

    /**
     * Off by default; TrackingManager.init sets it from its enabledLog argument.
     */
    private static boolean enabled = false;

    private static String getCallerTag() {
        // Depth 4 relies on exactly one public log method sitting between getCallerTag and the
        // real caller. Adding another wrapper layer would tag the wrapper instead.
        int depth = 4;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        return stackTrace[depth].toString();
    }

    public static void logError(String msg) {
        if (enabled) {
            msg = "[" + getCallerTag() + "]\n" + msg;
            Log.e("NovaGameSDK_Log", "Begin------->>>>>>>>" + msg + "\n<<<<<<<<----------End");
        }
    }

    public static void logInfo(String msg) {
        if (enabled) {
            msg = "[" + getCallerTag() + "]\n" + msg;
            Log.i("NovaGameSDK_Log", "Begin------->>>>>>>>" + msg + "\n<<<<<<<<----------End");
        }
    }

    public static void logVerbose(String msg) {
        if (enabled) {
            msg = "[" + getCallerTag() + "]\n" + msg;
            Log.v("NovaGameSDK_Log", "Begin------->>>>>>>>" + msg + "\n<<<<<<<<----------End");
        }
    }

    public static void setEnabled(boolean en) {
        Logger.enabled = en;
    }

}
