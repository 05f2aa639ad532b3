/*
 * Checks that, with no active network, the main, search and movie screens each show the
 * no-internet snackbar and start no background work. setUp swaps the AsyncTask executor for one
 * that only stores each task in mFetches and clears the connectivity manager's active network. The
 * single test then opens the three screens in turn and, at the end, expects mFetches to be empty.
 */
package com.ralvitra.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.google.gson.Gson;
import com.ralvitra.Const;
import com.ralvitra.TestUtil;
import com.ralvitra.R;
import com.ralvitra.entity.Movie;
import com.ralvitra.ui.act.MainAct;
import com.ralvitra.ui.act.MovieAct;
import com.ralvitra.ui.act.SearchAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Holds the work of every AsyncTask the screens execute, since the overridden executor stores
     * it instead of running it; an empty list at the end means no fetch was started.
     */
    private final List<Runnable> mFetches = new ArrayList<>();

    @Before
    public void setUp() {
        TestUtil.reset();
        ShadowPausedAsyncTask.overrideExecutor(mFetches::add);
        // A null active network info makes the connectivity manager report no connection, the
        // state every screen below is opened in.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void tabsSearchAndMovieShowTheNoInternetSnackbarAndFetchNothing() {
        String noInternet = mApp.getString(R.string.o_no_internet);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        TestUtil.idle();
        assertTrue(TestUtil.shows(main.getCoord(), noInternet));

        SearchAct search = Robolectric.buildActivity(SearchAct.class).setup().get();
        ((SearchView) ((Toolbar) search.findViewById(R.id.act_search_tb)).getMenu()
                .findItem(R.id.m_search_tb_search).getActionView()).setQuery("star", true);
        TestUtil.idle();
        assertTrue(TestUtil.shows(search.getCoord(), noInternet));

        shadowOf(mApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Movie movie = new Movie();
        // The movie needs only a url for this screen; it travels as Gson JSON under
        // Const.EXTRA_MOVIE, and no request to it is expected.
        movie.url = "http://127.0.0.1:18080/film/star-harbor.html";
        Intent intent = new Intent(mApp, MovieAct.class).putExtra(Const.EXTRA_MOVIE, new Gson().toJson(movie));
        MovieAct act = Robolectric.buildActivity(MovieAct.class, intent).setup().get();
        TestUtil.idle();
        assertTrue(TestUtil.shows(act.getCoord(), noInternet));
        // Checked once, after all three screens, so it covers each of them: none handed a task to
        // the executor.
        assertTrue(mFetches.isEmpty());
    }
}
