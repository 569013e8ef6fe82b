/*
 * Reports whether every named permission is granted. It asks PermissionHelper for the denied
 * subset and treats a null or empty result as all granted.
 */
package com.vellalia.sdk.core.permission;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

public final class PermissionChecker {

    public static boolean allGranted(Context context, String... permissionNames) {
        ArrayList<String> deniedPermissions =
                PermissionHelper.getDeniedPermissions(context, Arrays.asList(permissionNames));
        return (deniedPermissions == null || deniedPermissions.size() == 0);
    }

}
