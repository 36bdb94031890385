/*
 * Static helpers that read the given Context's resources: a null test, whether the current
 * configuration is landscape, and the display size in pixels.
 */
package com.example.adialogjar.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Small helpers for the dialogs.
 */
public class DialogUtils {

    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts, so a square or undefined orientation reads as not
     * landscape.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Screen size in pixels as {width, height}.
     */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
