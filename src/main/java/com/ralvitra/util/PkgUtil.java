/*
 * Tells whether a package with the given name is installed; only a NameNotFoundException from the
 * lookup gives false, and that exception is logged.
 */
package com.ralvitra.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PkgUtil {
    private static final Class CL = PkgUtil.class;

    public static boolean isInstalled(Context ctx, String uri) {
        PackageManager packageManager = ctx.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d(CL, e.getMessage());
            installed = false;
        }
        return installed;
    }
}
