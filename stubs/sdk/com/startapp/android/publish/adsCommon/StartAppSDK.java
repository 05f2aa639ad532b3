// Stand-in for the StartApp SDK (not rebuilt here): no ad is ever served.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String appId, boolean returnAdsEnabled) {
    }
}
