/*
 * Sets up process-wide state at startup: shared movie lists with page counters, and the Config,
 * Police, Ad and Api singletons, which receive build constants where needed and are then
 * initialised in turn. Offline, the config-fetched step runs at once. Online, that step is posted
 * as a ten-second fallback while the four fetches start, and only the Config fetch is handed the
 * fallback Runnable.
 */
package com.ralvitra;

import android.app.Application;
import android.os.Handler;

import com.ralvitra.entity.Api;
import com.ralvitra.entity.Movie;
import com.ralvitra.util.ConfigUtil;
import com.ralvitra.util.ConnUtil;
import com.ralvitra.util.LogUtil;
import com.ralvitra.util.entity.Ad;
import com.ralvitra.util.entity.Config;
import com.ralvitra.util.entity.Police;

import java.util.ArrayList;

public class App extends Application {
    private static final Class CL = App.class;

    /**
     * Static, so every screen shares them; each list pairs with the page counter of the same name,
     * which starts at 1.
     */
    public static ArrayList<Movie> moviesByLatest = new ArrayList<>();
    public static ArrayList<Movie> moviesByPopular = new ArrayList<>();
    public static ArrayList<Movie> moviesBySearch = new ArrayList<>();

    public static int moviesByLatestPage = 1;
    public static int moviesByPopularPage = 1;
    public static int moviesBySearchPage = 1;

    /**
     * The no-arg Handler binds to the constructing thread's Looper, so the delayed fallback runs
     * on that thread.
     */
    private Handler mConfigFetchedHandler = new Handler();
    private Runnable mConfigFetchedFallback = new Runnable() {
        public void run() {
            onConfigFetched();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.DEBUG = BuildConfig.DEBUG;

        Config.getInstance().prototype = BuildConfig.CONFIG_PROTOTYPE;
        Config.getInstance().spanCountP = BuildConfig.CONFIG_SPAN_COUNT_P;
        Config.getInstance().spanCountL = BuildConfig.CONFIG_SPAN_COUNT_L;

        Ad.getInstance().admobAppId = BuildConfig.AD_ADMOB_APP_ID;
        Ad.getInstance().startappAppId = BuildConfig.AD_STARTAPP_APP_ID;
        Ad.getInstance().banners = BuildConfig.AD_BANNERS;
        Ad.getInstance().interstitials = BuildConfig.AD_INTERSTITIALS;

        Config.getInstance().init(this, Config.getInstance());
        Police.getInstance().init(this, Police.getInstance());
        Ad.getInstance().init(this, Ad.getInstance());
        Api.getInstance().init(this, Api.getInstance());

        // Without a connection nothing is fetched and no delayed fallback is posted.
        if (!ConnUtil.hasInternet(this)) {
            onConfigFetched();
            return;
        }

        // Fall back to the cached config if fetching takes too long
        mConfigFetchedHandler.postDelayed(mConfigFetchedFallback, 10000L);

        Config.getInstance().fetch(this, Config.getInstance(), mConfigFetchedFallback);
        Police.getInstance().fetch(this, Police.getInstance());
        Ad.getInstance().fetch(this, Ad.getInstance());
        Api.getInstance().fetch(this, Api.getInstance());
    }

    /**
     * Reached from the offline branch or whenever the fallback Runnable runs; the handler and
     * Runnable are passed along so ConfigUtil can act on the pending post.
     */
    private void onConfigFetched() {
        ConfigUtil.onConfigFetched(this, mConfigFetchedHandler, mConfigFetchedFallback);
    }
}
