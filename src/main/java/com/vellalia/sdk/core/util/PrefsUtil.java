package com.vellalia.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static String getPreference(Context activity, String key) {
        if (activity == null){
            // A null activity yields an empty string, while a missing key yields null.
            return "";
        }
        // The key also names the preferences file, so each key lives in its own file.
        SharedPreferences prefs = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void putPreference(Context activity, String key, String value) {
        if (activity == null){
            return;
        }
        activity.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
