package com.ralvitra.util;

import android.content.Context;

public class MetricUtil {
    /**
     * The width of the current window, which follows the orientation.
     */
    public static int getWindowWPx(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
