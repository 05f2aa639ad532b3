/*
 * Chooses the grid column count for the current orientation and raises the one-time config-fetched
 * signal, which cancels a pending timed fallback and broadcasts Config.INTENT_FETCHED locally.
 */
package com.ralvitra.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.ralvitra.util.entity.Config;

public class ConfigUtil {
    private static final Class CL = ConfigUtil.class;
    public static boolean isConfigFetched = false;

    /**
     * Landscape gives spanCountL; portrait, any other orientation or a null config gives
     * spanCountP.
     */
    public static int findSpanCount(Configuration config) {
        if (config == null)
            return Config.getInstance().spanCountP;

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            return Config.getInstance().spanCountL;
        else
            return Config.getInstance().spanCountP;
    }

    /**
     * Runs only once per process. It removes any pending posts of fallback from mainHandler, so
     * the timed fallback does not fire after the fetch.
     */
    public static void onConfigFetched(Context ctx, Handler mainHandler, Runnable fallback) {
        if (isConfigFetched) return;
        // Set before the null-context check, so a null ctx still uses up the single run and no
        // broadcast is ever sent.
        isConfigFetched = true;

        if (mainHandler != null && fallback != null)
            mainHandler.removeCallbacks(fallback);

        if (ctx == null) return;
        Intent intent = new Intent(Config.INTENT_FETCHED);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }
}
