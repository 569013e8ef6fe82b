/*
 * Reads device identifiers from Android settings and the telephony service, and builds a lasting
 * user id. That id prefers the IMEI, then the Android ID, then a random UUID. The chosen value is
 * stored through PrefsUtil, so later calls return it without reading the device again.
 */
package com.vellalia.sdk.core.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vellalia.sdk.core.permission.PermissionChecker;

import java.util.UUID;

public class DeviceInfo {

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("MissingPermission")
    public static String getSimSerial(Context context) {
        // Any exception from the telephony call becomes an empty string. This covers a
        // SecurityException when READ_PHONE_STATE is missing, or a null service. The same holds
        // for getImei and getImsi.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    private static String getSavedUserId(Context context) {
        return PrefsUtil.getPreference(context, "leyo_user_id");
    }

    @SuppressLint("HardwareIds")
    public static String getUserId(Context context) {
        String uid = getSavedUserId(context);
        // Empty covers both null, when the key was never stored, and an empty string; either case
        // builds a new id.
        if (TextUtils.isEmpty(uid)){
            String id = "";
            // 首先检测READ_PHONE_STATE权限是否已授权，否则会抛出SecurityException异常
            if (PermissionChecker.allGranted(context, Manifest.permission.READ_PHONE_STATE)){
                id = getImei(context);
            }
            if (TextUtils.isEmpty(id)){
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(id)){
                // A 36-character random UUID loses its four hyphens and becomes 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            uid = id;
            // The id is saved only here, so the fallback is chosen once. A device whose IMEI
            // becomes readable later keeps its stored Android ID or UUID value.
            saveUserId(context, uid);
        }
        return uid;
    }

    private static void saveUserId(Context context, String uid) {
        PrefsUtil.putPreference(context, "leyo_user_id", uid);
    }
}
