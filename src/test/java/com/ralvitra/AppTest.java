package com.ralvitra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.database.FirebaseDatabase;
import com.ralvitra.entity.Api;
import com.ralvitra.util.ConfigUtil;
import com.ralvitra.util.PrefUtil;
import com.ralvitra.util.entity.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private App mApp;
    private int mFetched;

    @Before
    public void setUp() {
        TestUtil.reset();
        mApp = (App) RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mFetched++;
            }
        }, new IntentFilter(Config.INTENT_FETCHED));
    }

    /** Delivers what the start already asked for, then lets the next start begin afresh. */
    private void settle() {
        TestUtil.idle();
        ConfigUtil.isConfigFetched = false;
        mFetched = 0;
    }

    @Test
    public void startTakesSettingsFromTheDatabaseCachesThemAndBroadcastsOnce() {
        TestUtil.idle();
        assertEquals(1, mFetched);
        assertTrue(Config.getInstance().isValidated);
        assertEquals("http://127.0.0.1:18080/latest/movies.html", Api.getInstance().moviesByLatestUrl);
        assertTrue(PrefUtil.getString(mApp, Api.class.getName() + ".PREF").contains("127.0.0.1:18080/popular.html"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, mFetched);
    }

    @Test
    public void offlineStartRestoresTheCacheAndGoesOnAtOnce() {
        settle();
        Config.getInstance().isValidated = false;
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        mApp.onCreate();
        assertTrue(ConfigUtil.isConfigFetched);
        assertTrue(Config.getInstance().isValidated);
    }

    @Test
    public void startWithoutADatabaseSettingStillGoesOn() {
        settle();
        String file = System.clearProperty(FirebaseDatabase.PROPERTY_FILE);
        try {
            mApp.onCreate();
            TestUtil.idle();
            assertEquals(1, mFetched);
        } finally {
            System.setProperty(FirebaseDatabase.PROPERTY_FILE, file);
        }
    }
}
