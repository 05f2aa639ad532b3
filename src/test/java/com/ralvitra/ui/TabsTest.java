/*
 * Tests MainAct's movie tabs against the local site. It checks page one of the latest and popular
 * lists and the texts of the first grid cell. It also checks that only a scroll loads page two,
 * that a pull-to-refresh starts over, and how the staggered grid is redone on rotation. The tabs
 * are MovieFrg fragments told apart by BUNDLE_IDX in their arguments; tab finds one's view, and
 * loadedMain waits until both lists hold movies. The tests read App's static lists and page
 * counter directly, so these change under the UI.
 */
package com.ralvitra.ui;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitra.App;
import com.ralvitra.TestUtil;
import com.ralvitra.R;
import com.ralvitra.ui.act.MainAct;
import com.ralvitra.ui.frg.MovieFrg;
import com.ralvitra.util.MetricUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** On a short portrait screen page one more than fills the grid, so only a scroll asks for page two. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h340dp")
public class TabsTest extends TestUtil.OnSite {
    /**
     * Fails the test rather than return null when no MovieFrg carries the index; index 0 is the
     * latest tab used below.
     */
    static View tab(MainAct act, int idx) {
        for (android.support.v4.app.Fragment frg : act.getSupportFragmentManager().getFragments()) {
            if (frg instanceof MovieFrg && frg.getArguments().getInt(MovieFrg.BUNDLE_IDX) == idx) return frg.getView();
        }
        throw new AssertionError("no tab " + idx);
    }

    static MainAct loadedMain() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        // Both lists fill asynchronously, so this waits until each has at least one movie.
        TestUtil.waitUntil(() -> !App.moviesByLatest.isEmpty() && !App.moviesByPopular.isEmpty());
        return act;
    }

    @Test
    public void latestTabShowsPageOneWithoutCamThenPageTwoOnScrollAndRestartsOnRefresh() throws Exception {
        MainAct act = loadedMain();
        // Page one gives 23 movies, one fewer than the site's default page size of 24, and Night
        // Shift, asserted absent below, is not among them.
        assertEquals(23, App.moviesByLatest.size());
        assertEquals("Star Harbor", App.moviesByLatest.get(0).title);
        assertFalse(TestUtil.titles(App.moviesByLatest).contains("Night Shift"));
        // After one page the counter reads 2 and after page two it reads 3, so it holds the number
        // of the next page to ask for.
        assertEquals(2, App.moviesByLatestPage);

        RecyclerView recycler = tab(act, 0).findViewById(R.id.frg_movie_recycler);
        View item = recycler.getLayoutManager().findViewByPosition(0);
        assertEquals("Star Harbor", ((TextView) item.findViewById(R.id.i_movie_txt_title)).getText().toString());
        assertEquals("Action / Sci-Fi", ((TextView) item.findViewById(R.id.i_movie_txt_genre)).getText().toString());
        assertEquals("1h 52m", ((TextView) item.findViewById(R.id.i_movie_txt_runtime)).getText().toString());
        assertEquals("HD", ((TextView) item.findViewById(R.id.i_movie_txt_quality)).getText().toString());

        // Idling alone must not load page two: on this class's short screen page one more than
        // fills the grid, so the counter stays 2.
        TestUtil.idle();
        assertEquals(2, App.moviesByLatestPage);
        // Scrolls 100 px at a time, at most 10 times, stopping once the counter moves; if no
        // scroll triggers a load, the wait below fails.
        for (int i = 0; i < 10 && App.moviesByLatestPage == 2; i++) {
            recycler.scrollBy(0, 100);
            TestUtil.idle();
        }
        TestUtil.waitUntil(() -> App.moviesByLatestPage == 3);
        // Page two adds 6 movies to page one's 23, giving 29, with Glass Mountain last at index
        // 28.
        assertEquals(29, App.moviesByLatest.size());
        assertEquals("Glass Mountain", App.moviesByLatest.get(28).title);

        recycler.scrollToPosition(0);
        TestUtil.idle();
        SwipeRefreshLayout refresh = tab(act, 0).findViewById(R.id.frg_movie_refresh);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, the call a pull gesture ends in; a rename of that field
        // in the support library breaks this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Checked straight after onRefresh, before any idling, so the list must be cleared at
        // once; it then reloads page one's 23 movies and the counter returns to 2.
        assertTrue(App.moviesByLatest.isEmpty());
        TestUtil.waitUntil(() -> App.moviesByLatestPage == 2);
        assertEquals(23, App.moviesByLatest.size());
    }

    @Test
    public void popularTabShowsTheMostViewedPageOneWithoutCam() {
        loadedMain();
        List<String> popular = TestUtil.titles(App.moviesByPopular);
        assertEquals(23, popular.size());
        assertFalse(popular.contains("Night Shift"));
        assertFalse(popular.contains("River of Glass"));
    }

    @Test
    public void rotationRedoesSpansDecorationsAndItemWidth() {
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        TestUtil.waitUntil(() -> !App.moviesByLatest.isEmpty());
        RecyclerView recycler = tab(controller.get(), 0).findViewById(R.id.frg_movie_recycler);
        // Appending "+land" switches the qualifiers to landscape. The assertions read the recycler
        // found before the change, so they pass only if that same view is redone.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        TestUtil.idle();
        // Four spans in landscape and one decoration, so redoing the grid must not stack
        // decorations; each cell is a quarter of the window width, e.g. a window 1001 px wide
        // gives 250 px by integer division.
        assertEquals(4, ((StaggeredGridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(1, recycler.getItemDecorationCount());
        View item = recycler.getLayoutManager().findViewByPosition(0).findViewById(R.id.i_movie);
        assertEquals(MetricUtil.getWindowWPx(controller.get()) / 4, item.getLayoutParams().width);
    }

    /** Each shown cell holds its quality badge and texts whole, none running past its right edge. */
    private static void assertCellsShowWholeText(RecyclerView recycler) {
        // Fails on an empty grid so the loop below can't pass without checking anything.
        assertTrue(recycler.getChildCount() > 0);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) recycler.getChildAt(i);
            for (int id : new int[]{R.id.i_movie_txt_quality, R.id.i_movie_txt_title, R.id.i_movie_txt_genre, R.id.i_movie_txt_runtime}) {
                TextView txt = cell.findViewById(id);
                Rect r = new Rect(0, 0, txt.getWidth(), txt.getHeight());
                // The text view's own bounds are moved into the cell's coordinates; a text
                // starting 100 px in and 250 px wide ends at 350 and fails in a cell 320 px wide.
                cell.offsetDescendantRectToMyCoords(txt, r);
                assertTrue(txt.getText() + " ends at " + r.right + " in a cell " + cell.getWidth() + " wide", r.right <= cell.getWidth());
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cellsShowWholeQualityAndTextInPortraitAndLandscape() {
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        TestUtil.waitUntil(() -> !App.moviesByLatest.isEmpty());
        RecyclerView recycler = tab(controller.get(), 0).findViewById(R.id.frg_movie_recycler);
        TestUtil.idle();
        assertCellsShowWholeText(recycler);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        TestUtil.idle();
        assertCellsShowWholeText(recycler);
    }
}
