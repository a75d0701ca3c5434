// Stand-in for the video-call layer's helpers: a plain toast and the app's version name.
package com.bairuitech.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class BaseMethod {

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** The app's versionName, or "" if it cannot be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
