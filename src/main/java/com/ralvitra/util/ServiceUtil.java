/*
 * Tells whether a service of the given class appears in the ActivityManager's list of running
 * services.
 */
package com.ralvitra.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {
    private static final Class CL = ServiceUtil.class;

    public static boolean isRunning(Context ctx, Class<?> cl) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = null;
        if (manager != null) services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // Matches the full class name ignoring case; a missing manager or a null list
                // gives false.
                if (cl.getName().equalsIgnoreCase(service.service.getClassName()))
                    return true;
            }
        }

        return false;
    }
}
