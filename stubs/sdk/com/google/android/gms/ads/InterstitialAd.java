// Stand-in for the AdMob SDK (not rebuilt here). No ad is ever served: loadAd tells the listener
// so on the main thread after it returns, as the real SDK does, and nothing is ever loaded to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.noFill(mAdListener);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Like the real SDK, showing an ad that is not loaded does nothing. */
    public void show() {
    }
}
