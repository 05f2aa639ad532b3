/*
 * Places and shows ads from two networks, AdMob and StartApp. It uses AdMob when
 * Ad.getInstance().isAdmob is set, and falls back to StartApp when an AdMob load fails or AdMob is
 * off. init must run first: it starts both SDKs and builds the single AdRequest that every AdMob
 * load here reuses. Unit ids are drawn at random from the Ad singleton's lists. The first
 * on-create interstitial outcome sends one local broadcast per process, and back-press ads are
 * throttled through a countdown kept on the Ad singleton.
 */
package com.ralvitra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ralvitra.util.entity.Ad;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class AdUtil {
    private static final Class CL = AdUtil.class;
    /**
     * Built once in init and passed to every loadAd call in this class; it stays null until init
     * runs.
     */
    private static AdRequest sReq;
    /**
     * Latched by onShownOnCreate, so the shown-on-create broadcast goes out at most once per
     * process; nothing in this class resets it.
     */
    public static boolean isShownOnCreate = false;

    public static void init(Context ctx) {
        MobileAds.initialize(ctx, Ad.getInstance().admobAppId);
        // Because of this cast, ctx must be an Activity or init throws ClassCastException.
        StartAppSDK.init(((Activity) ctx), Ad.getInstance().startappAppId, false);
        StartAppAd.disableSplash();
        sReq = new AdRequest.Builder().build();
        LogUtil.d(CL, "isTestDevice " + sReq.isTestDevice(ctx));
    }

    /**
     * Fills bannerParent with one banner. An AdMob view joins the layout only once it has loaded,
     * and it replaces the existing children. A failed load, or AdMob being off, puts a StartApp
     * banner there instead. Returns null when AdMob is off, when an argument is null, or when no
     * banner id exists; in the last two cases bannerParent is left untouched.
     */
    public static AdView addOnCreate(final Context ctx, final ViewGroup bannerParent) {
        if (ctx == null || bannerParent == null) return null;

        // Clears the parent first so the StartApp banner never sits beside an earlier ad.
        final Runnable fallback = new Runnable() {
            @Override
            public void run() {
                Banner startappBanner = new Banner(ctx);
                bannerParent.removeAllViews();
                bannerParent.addView(startappBanner);
            }
        };
        AdView banner = null;
        if (Ad.getInstance().isAdmob) {
            String id = randBannerId();
            if (!TextUtils.isEmpty(id)) {
                banner = new AdView(ctx);
                banner.setAdSize(AdSize.BANNER);
                banner.setAdUnitId(id);
                final AdView bannerView = banner;
                banner.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        bannerParent.removeAllViews();
                        bannerParent.addView(bannerView);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        fallback.run();
                    }
                });
                banner.loadAd(sReq);
            }
        } else fallback.run();

        return banner;
    }

    /**
     * Same as passing isMainAct false: an AdMob interstitial may load but is never shown, and only
     * the broadcast results.
     */
    public static InterstitialAd showOnCreate(final Context ctx) {
        return showOnCreate(ctx, false);
    }

    /**
     * The interstitial is shown only when isShowOnCreate is set and isMainAct is true.
     * onShownOnCreate still fires after any AdMob load or StartApp fallback, so listeners are told
     * even when nothing is shown.
     */
    public static InterstitialAd showOnCreate(final Context ctx, final boolean isMainAct) {
        if (ctx == null) return null;

        if (isMainAct)
            LogUtil.d(CL, "isShowOnCreate " + Ad.getInstance().isShowOnCreate);
        final Runnable fallback = new Runnable() {
            @Override
            public void run() {
                // When no show is wanted, the StartApp request is skipped and listeners are simply
                // told.
                if (!Ad.getInstance().isShowOnCreate || !isMainAct) {
                    onShownOnCreate(ctx);
                    return;
                }

                StartAppAd startAppAd = new StartAppAd(ctx);
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        StartAppAd.showAd(ctx);
                        onShownOnCreate(ctx);
                    }

                    @Override
                    public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                        onShownOnCreate(ctx);
                    }
                });
            }
        };
        // With AdMob on and an empty interstitial id list, neither the listener nor the fallback
        // runs, so this call sends no shown-on-create broadcast and returns null.
        InterstitialAd interstitial = null;
        if (Ad.getInstance().isAdmob) {
            String id = randInterstitialId();
            if (!TextUtils.isEmpty(id)) {
                interstitial = new InterstitialAd(ctx);
                interstitial.setAdUnitId(id);
                final InterstitialAd interstitialAd = interstitial;
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (Ad.getInstance().isShowOnCreate && isMainAct)
                            interstitialAd.show();
                        onShownOnCreate(ctx);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        fallback.run();
                    }
                });
                interstitial.loadAd(sReq);
            }
        } else fallback.run();

        return interstitial;
    }

    /**
     * Same as passing isMainAct false, so the call always goes through the showCounter throttle.
     */
    public static void showOnBack(Context ctx, InterstitialAd loadedInterstitial) {
        showOnBack(ctx, loadedInterstitial, false);
    }

    public static void showOnBack(Context ctx, InterstitialAd loadedInterstitial, boolean isMainAct) {
        if (ctx == null) return;

        if (isMainAct)
            LogUtil.d(CL, "isShowOnBack " + Ad.getInstance().isShowOnBack);
        // On the main activity with isShowOnBack set, StartApp handles the back press and the
        // counter is left alone.
        if (Ad.getInstance().isShowOnBack && isMainAct) {
            StartAppAd.onBackPressed(ctx);
            return;
        }
        // Example: with showCounterInit 3 and showCounter 3, successive calls leave 2, then 1,
        // then reach 0, so only every third call shows an ad.
        if (!isShow()) return;

        show(ctx, loadedInterstitial);
    }

    public static void show(Context ctx, InterstitialAd loadedInterstitial) {
        show(ctx, loadedInterstitial, null);
    }

    /**
     * Runs onClose, if given, once the ad closes or can't be displayed. A loaded AdMob
     * interstitial is shown at once; an unloaded one is loaded and shown when it arrives. A load
     * failure, AdMob being off, or a null interstitial routes the call to StartApp.
     */
    public static void show(final Context ctx, final InterstitialAd loadedInterstitial, final Runnable onClose) {
        if (ctx == null) return;

        final Runnable fallback = new Runnable() {
            @Override
            public void run() {
                StartAppAd startAppAd = new StartAppAd(ctx);
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        if (onClose != null)
                            onClose.run();
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        if (onClose != null)
                            onClose.run();
                    }
                });
            }
        };
        if (Ad.getInstance().isAdmob && loadedInterstitial != null) {
            // Replaces the interstitial's previous listener, such as the one set by showOnCreate,
            // so those callbacks stop firing.
            loadedInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    loadedInterstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    fallback.run();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (onClose != null)
                        onClose.run();
                }
            });
            if (loadedInterstitial.isLoaded())
                loadedInterstitial.show();
            else
                loadedInterstitial.loadAd(sReq);
        } else fallback.run();
    }

    /**
     * Counts down showCounter on the Ad singleton and returns true at zero or below, resetting the
     * counter to showCounterInit. A showCounterInit of 1 or less therefore shows on every call.
     */
    private static boolean isShow() {
        Ad.getInstance().showCounter--;
        LogUtil.d(CL, "showCounter " + Ad.getInstance().showCounter);
        if (Ad.getInstance().showCounter <= 0) {
            Ad.getInstance().showCounter = Ad.getInstance().showCounterInit;
            return true;
        }
        return false;
    }

    /**
     * The flag is set before the null check, so a call with a null ctx still uses up the single
     * broadcast.
     */
    private static void onShownOnCreate(Context ctx) {
        if (isShownOnCreate) return;
        isShownOnCreate = true;

        if (ctx == null) return;
        Intent intent = new Intent(Ad.INTENT_SHOWN_ON_CREATE);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * Returns null for an empty list, which the callers treat as having no AdMob ad to load.
     */
    private static String randBannerId() {
        ArrayList<String> ids = Ad.getInstance().banners;
        if (!ids.isEmpty())
            return ids.get(Util.rand(0, ids.size() - 1));
        else
            return null;
    }

    /**
     * Same random pick as randBannerId, drawn from the interstitial ids.
     */
    private static String randInterstitialId() {
        ArrayList<String> ids = Ad.getInstance().interstitials;
        if (!ids.isEmpty())
            return ids.get(Util.rand(0, ids.size() - 1));
        else
            return null;
    }
}
