/*
 * Reads the default display's metrics through the activity's window manager and returns their
 * pixel width.
 */
package com.lannotix.zyfpapp.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseTools {

    /** Width of the screen in px. */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
