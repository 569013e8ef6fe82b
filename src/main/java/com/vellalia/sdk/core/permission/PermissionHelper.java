/*
 * Reports which permissions in a list the running process lacks, checking each one against this
 * process's pid and uid.
 */
package com.vellalia.sdk.core.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {

    /**
     * The names in the list that the app does not hold.
     */
    public static ArrayList<String> getDeniedPermissions(Context context, List<String> permissions) {
        ArrayList<String> denied = new ArrayList<>();
        // Input order and duplicates are kept, and an empty list gives an empty result.
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
