/*
 * Builds and starts Play Store intents: one opens this app's store page through the market scheme,
 * the other shares its web store link through a chooser. Both log and rethrow
 * ActivityNotFoundException when no app can handle the intent.
 */
package com.ralvitra.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentUtil {
    private static final Class CL = IntentUtil.class;

    public static void startPlayStore(Context ctx) {
        try {
            ctx.startActivity(initPlayStore(ctx.getPackageName()));
        } catch (ActivityNotFoundException e) {
            LogUtil.d(CL, e.getMessage());
            throw new ActivityNotFoundException(e.getMessage());
        }
    }

    public static Intent initPlayStore(String appId) {
        // Returns null for a null or empty app id.
        if (TextUtils.isEmpty(appId)) return null;

        final String SCHEME = "market://details?id=";
        return new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME + appId));
    }

    public static void shareApp(Context ctx, String title) {
        final String DOMAIN = "https://play.google.com/store/apps/details?id=";
        // The link is built from this app's own package name.
        String url = DOMAIN + ctx.getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        try {
            ctx.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            LogUtil.d(CL, e.getMessage());
            // The rethrown message is prefixed with the shared URL.
            throw new ActivityNotFoundException(url + " " + e.getMessage());
        }
    }
}
