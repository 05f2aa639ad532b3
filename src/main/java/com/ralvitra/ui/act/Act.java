package com.ralvitra.ui.act;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.ralvitra.util.AdUtil;

/**
 * Base of every screen. Subclasses set mCoord (and MainAct mIsMainAct) before calling
 * super.onCreate, which asks AdUtil for the on-create interstitial.
 */
public class Act extends AppCompatActivity {
    protected CoordinatorLayout mCoord;
    protected boolean mIsMainAct = false;
    protected InterstitialAd mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitial = AdUtil.showOnCreate(this, mIsMainAct);
    }

    @Override
    public void onBackPressed() {
        AdUtil.showOnBack(this, mInterstitial, mIsMainAct);
        super.onBackPressed();
    }

    public CoordinatorLayout getCoord() {
        return mCoord;
    }
}
