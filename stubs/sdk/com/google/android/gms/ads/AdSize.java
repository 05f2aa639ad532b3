// Stand-in for the AdMob SDK (not rebuilt here): no ad is ever served.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
