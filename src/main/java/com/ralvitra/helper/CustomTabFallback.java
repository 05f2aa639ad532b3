/*
 * Opens a URI through a plain ACTION_VIEW intent started from the given activity, serving as
 * CustomTabHelper's fallback.
 */
package com.ralvitra.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CustomTabFallback implements CustomTabHelper.ICustomTabFallback {
    @Override
    public void openUri(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
