// Stand-in for the AdMob SDK (not rebuilt here): a plain, empty view. No ad is ever served:
// loadAd tells the listener so on the main thread after it returns, as the real SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.noFill(mAdListener);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
