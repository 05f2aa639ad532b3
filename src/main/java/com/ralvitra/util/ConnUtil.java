/*
 * Checks network connectivity, and can tell the user through a snackbar when there is none.
 */
package com.ralvitra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class ConnUtil {
    private static final Class CL = ConnUtil.class;

    public static boolean hasInternet(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (manager != null) info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; a missing connectivity service
        // or no active network gives false.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean hasInternet(Context ctx, View snkbParent) {
        if (!hasInternet(ctx)) {
            InfoUtil.feedback(ctx, snkbParent, ctx.getString(R.string.o_no_internet));
            return false;
        }
        return true;
    }
}
