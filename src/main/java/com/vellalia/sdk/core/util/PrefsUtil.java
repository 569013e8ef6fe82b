/*
 * Stores and reads single string values. Each value lives in its own private SharedPreferences
 * file named after its key, and a null context makes both methods do nothing.
 */
package com.vellalia.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static String getPreference(Context context, String key) {
        if (context == null){
            // A null context yields an empty string, while a missing key yields null.
            return "";
        }
        // The key names both the preferences file and the entry inside it.
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void putPreference(Context context, String key, String value) {
        if (context == null){
            return;
        }
        // apply updates the in-memory copy at once, so getPreference sees the value immediately,
        // while the write to disk happens later.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
