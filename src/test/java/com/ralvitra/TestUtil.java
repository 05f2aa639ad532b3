package com.ralvitra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitra.entity.Movie;
import com.ralvitra.util.AdUtil;
import com.ralvitra.util.ConfigUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import site.Site;

/** Test helpers: process state reset, waiting for background work, finding shown text. */
public class TestUtil {
    /** Base of the tests that run against the movie site stand-in. */
    public abstract static class OnSite {
        private static Site sSite;

        @BeforeClass
        public static void startSite() throws Exception {
            sSite = Site.start();
        }

        @AfterClass
        public static void stopSite() {
            sSite.stop();
        }

        @Before
        public void setUp() {
            reset();
        }
    }

    public static List<String> titles(List<Movie> movies) {
        List<String> titles = new ArrayList<>();
        for (Movie movie : movies) titles.add(movie.title);
        return titles;
    }

    /**
     * Robolectric keeps static fields between tests; a new process starts from these, and without
     * the earlier tests' screens still listening for broadcasts.
     */
    public static void reset() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ConfigUtil.isConfigFetched = false;
        AdUtil.isShownOnCreate = false;
        App.moviesByLatest.clear();
        App.moviesByPopular.clear();
        App.moviesBySearch.clear();
        App.moviesByLatestPage = 1;
        App.moviesByPopularPage = 1;
        App.moviesBySearchPage = 1;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds; background tasks post their results to it. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Whether a TextView under root shows text (a snackbar's, for one). */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
