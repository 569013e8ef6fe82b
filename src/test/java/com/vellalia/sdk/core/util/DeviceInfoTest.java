/*
 * Checks under Robolectric which user id DeviceInfo.getUserId chooses and that the id stays
 * stable. The order tried is the phone's device id when phone-state permission is held, then the
 * Android id, then a random 32-hex-digit value. Also checks PermissionChecker.allGranted over two
 * permissions. setUp gives every test the same fake device id on the shadow TelephonyManager.
 */
package com.vellalia.sdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vellalia.sdk.core.permission.PermissionChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second test grants nothing, so it expects the Android id even though this device id
        // is set.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
    }

    @Test
    public void userIdIsImeiWhenPhoneStateIsGrantedAndStaysTheSame() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("861234567890123", DeviceInfo.getUserId(activity));

        // The id must survive the later denial, so the first id found has to be kept rather than
        // looked up again.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("861234567890123", DeviceInfo.getUserId(activity));
    }

    @Test
    public void userIdFallsBackToAndroidIdThenRandomHex() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", DeviceInfo.getUserId(activity));

        // Clearing these preferences and unsetting the Android id leaves only the random fallback.
        // The test therefore assumes the chosen id is stored in this preferences file.
        activity.getSharedPreferences("leyo_user_id", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String uid = DeviceInfo.getUserId(activity);
        // The id must be exactly 32 lowercase hex digits, and the next call must return the same
        // value.
        assertTrue(uid, uid.matches("[0-9a-f]{32}"));
        assertEquals(uid, DeviceInfo.getUserId(activity));
    }

    @Test
    public void allGrantedIsFalseWhileOnePermissionIsMissing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Only INTERNET is granted here, so one missing permission makes the whole check false.
        assertFalse(PermissionChecker.allGranted(activity, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionChecker.allGranted(activity, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE));
    }
}
