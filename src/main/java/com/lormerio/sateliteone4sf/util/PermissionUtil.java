package com.lormerio.sateliteone4sf.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.lormerio.sateliteone4sf.MyApplication;

/**
 * detect permissions.
 */
public class PermissionUtil {

    /**
     * Check if permission to allow or to prohibit
     *
     * @param permission permission name
     * @return true if the permission is granted
     */
    public static boolean isPermissionGranted(String permission) {
        // Uses the application context, so it can be called without an Activity.
        return ContextCompat.checkSelfPermission(MyApplication.getInstance(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }


}
