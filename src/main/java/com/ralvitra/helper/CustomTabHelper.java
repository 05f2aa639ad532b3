package com.ralvitra.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.content.ContextCompat;

import com.ralvitra.R;

import java.util.List;

/**
 * Keeps a connection to a browser that supports custom tabs, so urls can be prewarmed and opened
 * in a custom tab. Without such a browser, urls go to an ICustomTabFallback.
 */
public class CustomTabHelper {
    private CustomTabsClient mClient;
    private CustomTabsSession mSession;
    private CustomTabsServiceConnection mConnection;
    private IConnectionCallback mConnectionCallback;

    public void setConnectionCallback(IConnectionCallback connectionCallback) {
        mConnectionCallback = connectionCallback;
    }

    public void bindCustomTabsService(Activity activity) {
        if (mClient != null) return;
        String pkg = findPackage(activity);
        if (pkg == null) return;

        mConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                mClient = client;
                mClient.warmup(0L);
                if (mConnectionCallback != null) mConnectionCallback.onCustomTabsConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mClient = null;
                mSession = null;
                if (mConnectionCallback != null) mConnectionCallback.onCustomTabsDisconnected();
            }
        };
        CustomTabsClient.bindCustomTabsService(activity, pkg, mConnection);
    }

    public void unbindCustomTabsService(Activity activity) {
        if (mConnection == null) return;
        activity.unbindService(mConnection);
        mClient = null;
        mSession = null;
        mConnection = null;
    }

    /**
     * Null while no browser is connected.
     */
    public CustomTabsSession getSession() {
        if (mClient == null) mSession = null;
        else if (mSession == null) mSession = mClient.newSession(null);
        return mSession;
    }

    public boolean mayLaunchUrl(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) {
        CustomTabsSession session = getSession();
        return session != null && session.mayLaunchUrl(uri, extras, otherLikelyBundles);
    }

    public static CustomTabsIntent.Builder style(Context ctx, CustomTabsIntent.Builder builder) {
        return builder.setToolbarColor(ContextCompat.getColor(ctx, R.color.colorPrimary))
                .setShowTitle(true);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent intent, Uri uri, ICustomTabFallback fallback) {
        String pkg = findPackage(activity);
        if (pkg == null) {
            if (fallback != null) fallback.openUri(activity, uri);
        } else {
            intent.intent.setPackage(pkg);
            intent.launchUrl(activity, uri);
        }
    }

    /**
     * The first app that both views web urls and offers the custom tabs service, or null.
     */
    private static String findPackage(Context ctx) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        for (ResolveInfo info : ctx.getPackageManager().queryIntentActivities(view, 0)) {
            Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
                    .setPackage(info.activityInfo.packageName);
            if (ctx.getPackageManager().resolveService(service, 0) != null)
                return info.activityInfo.packageName;
        }
        return null;
    }

    public interface ICustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public interface IConnectionCallback {
        void onCustomTabsConnected();

        void onCustomTabsDisconnected();
    }
}
