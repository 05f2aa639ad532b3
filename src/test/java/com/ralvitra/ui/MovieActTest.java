package com.ralvitra.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvitra.Const;
import com.ralvitra.TestUtil;
import com.ralvitra.entity.Api;
import com.ralvitra.R;
import com.ralvitra.entity.Movie;
import com.ralvitra.ui.act.MainAct;
import com.ralvitra.ui.act.MovieAct;
import com.ralvitra.ws.Ws;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieActTest extends TestUtil.OnSite {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private static String text(MovieAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The screen for a movie of the latest list, as MovieAdapter hands it on. */
    private MovieAct open(String title, boolean granted) {
        TestUtil.idle();
        if (granted) shadowOf(mApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        for (Movie movie : Ws.fetchMoviesByLatest(1).movies) {
            if (movie.title.equals(title)) {
                Intent intent = new Intent(mApp, MovieAct.class).putExtra(Const.EXTRA_MOVIE, new Gson().toJson(movie));
                return Robolectric.buildActivity(MovieAct.class, intent).setup().get();
            }
        }
        throw new AssertionError(title);
    }

    private static MovieAct fetched(MovieAct act) {
        TestUtil.waitUntil(() -> act.findViewById(R.id.act_movie_player_parent).getVisibility() == View.VISIBLE);
        return act;
    }

    @Test
    public void aTappedItemOpensItsMovieWhichIsFetchedOnlyAfterTheAccountsGrant() {
        MainAct main = TabsTest.loadedMain();
        RecyclerView recycler = TabsTest.tab(main, 0).findViewById(R.id.frg_movie_recycler);
        recycler.getLayoutManager().findViewByPosition(0).findViewById(R.id.i_movie).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MovieAct act = Robolectric.buildActivity(MovieAct.class, intent).setup().get();
        assertEquals("Star Harbor", text(act, R.id.act_movie_txt_title));
        assertEquals("Action / Sci-Fi", text(act, R.id.act_movie_txt_genre));
        assertEquals("United States", text(act, R.id.act_movie_txt_country));
        assertEquals("7.4", text(act, R.id.act_movie_txt_rating));
        assertEquals("HD", text(act, R.id.act_movie_txt_quality));
        assertEquals("1h 52m", text(act, R.id.act_movie_txt_runtime));
        assertEquals("n/a", text(act, R.id.act_movie_txt_year));

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.o_req_get_accounts), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertEquals(201, shadowOf(act).getLastRequestedPermission().requestCode);

        shadowOf(mApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        act.onRequestPermissionsResult(201, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        fetched(act);
        assertEquals("2019", text(act, R.id.act_movie_txt_year));
        assertEquals("5200", text(act, R.id.act_movie_txt_view));
        assertEquals("Backup Server", text(act, R.id.act_movie_btn_backup_player));
        assertEquals("Live Server", text(act, R.id.act_movie_btn_live_player));
    }

    @Test
    public void aGoodPlayerOpensItsUrlAfterTheAdInACustomTabOrTheFallback() {
        MovieAct act = fetched(open("Star Harbor", true));
        act.findViewById(R.id.act_movie_btn_live_player).performClick();
        TestUtil.idle();
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/play/star-harbor/live", view.getDataString());
        assertNull(view.getPackage());

        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, web);
        ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
        pm.addServiceIfNotPresent(tabs);
        pm.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        act.findViewById(R.id.act_movie_btn_backup_player).performClick();
        TestUtil.idle();
        Intent tab = shadowOf(act).getNextStartedActivity();
        assertEquals("com.example.browser", tab.getPackage());
        assertEquals("http://127.0.0.1:18080/play/star-harbor/backup", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        Api.getInstance().isPlayInApp = false;
        Api.getInstance().isHackPlayer = true;
        act.findViewById(R.id.act_movie_btn_backup_player).performClick();
        TestUtil.idle();
        Intent hacked = shadowOf(act).getNextStartedActivity();
        assertNull(hacked.getPackage());
        assertEquals("http://player.example/player.php?url=127.0.0.1:18080/play/star-harbor/backup", hacked.getDataString());
    }

    @Test
    public void aPlayerWithoutUrlIsStruckThroughAndSaysWatchWithAnother() {
        MovieAct act = fetched(open("Laugh Track", true));
        Button live = act.findViewById(R.id.act_movie_btn_live_player);
        assertTrue((live.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        Button backup = act.findViewById(R.id.act_movie_btn_backup_player);
        assertEquals(0, backup.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        live.performClick();
        TestUtil.idle();
        assertTrue(TestUtil.shows(act.getCoord(), act.getString(R.string.act_movie_watch_with_another)));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void blackAccountsStopTheFetchUnlessAWhitePackageIsInstalled() {
        List<Runnable> fetches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        AccountManager accounts = AccountManager.get(mApp);
        shadowOf(accounts).addAccount(new Account("someone@example.com", "com.google"));
        open("Star Harbor", true);
        shadowOf(accounts).removeAllAccounts();
        shadowOf(accounts).addAccount(new Account("someone@admob.com", "com.example"));
        open("Star Harbor", true);
        assertTrue(fetches.isEmpty());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(mApp.getPackageManager()).installPackage(store);
        open("Star Harbor", true);
        assertEquals(1, fetches.size());
    }

    @Test
    public void withoutAMovieTheScreenCloses() {
        assertTrue(Robolectric.buildActivity(MovieAct.class).create().get().isFinishing());
    }
}
