/*
 * Drives SearchAct through its toolbar: a typed keyword, then a country and a genre picked from
 * popup menus, checking after each the titles in App.moviesBySearch, the recycler's item count and
 * the text the search view then shows. A second test expects an empty query to leave the list
 * empty. open must run first in each test, since it sets mAct and mSearch.
 */
package com.ralvitra.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvitra.App;
import com.ralvitra.TestUtil;
import com.ralvitra.R;
import com.ralvitra.ui.act.SearchAct;
import com.ralvitra.ws.Ws;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActTest extends TestUtil.OnSite {
    private SearchAct mAct;
    private SearchView mSearch;

    private void open() {
        mAct = Robolectric.buildActivity(SearchAct.class).setup().get();
        // The SearchView is the action view of the search item in the toolbar's menu, not a view
        // with its own id.
        mSearch = (SearchView) ((Toolbar) mAct.findViewById(R.id.act_search_tb)).getMenu()
                .findItem(R.id.m_search_tb_search).getActionView();
    }

    /** Taps a popup menu's item, as the user does after tapping its toolbar button. */
    private void pick(int buttonId, int position) {
        mAct.findViewById(buttonId).performClick();
        // The popup is Robolectric's latest popup window of the application, so this reads the
        // menu opened by the click just above; its ListView may be nested, hence findList.
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // A null view is passed; the position doubles as the row id.
        list.performItemClick(null, position, position);
    }

    /**
     * Depth-first, children in order; gives the first ListView found, or null when the tree has
     * none. A view that is not a ViewGroup ends the loop at once, since the condition is checked
     * before each pass.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private void shows(List<String> titles) {
        // The search completes asynchronously, so this waits for the titles; comparing lists also
        // checks their order.
        TestUtil.waitUntil(() -> titles.equals(TestUtil.titles(App.moviesBySearch)));
        RecyclerView recycler = mAct.findViewById(R.id.act_search_recycler);
        // The adapter must show exactly as many rows as App.moviesBySearch holds.
        assertEquals(titles.size(), recycler.getAdapter().getItemCount());
    }

    @Test
    public void keywordCountryAndGenreListTheirMovies() {
        open();
        mSearch.setQuery("star", true);
        shows(Arrays.asList("Star Harbor", "Star Cadets"));
        assertEquals("Keyword | star", mSearch.getQuery().toString());

        // Row 4 of the country menu is the one the assertion below expects to read Korea.
        pick(R.id.m_search_tb_country, 4);
        shows(Arrays.asList("Seoul Runner", "Iron Monsoon", "Harbor Lights", "Cold Harvest", "Dragon Alley"));
        assertEquals("Country | Korea", mSearch.getQuery().toString());

        pick(R.id.m_search_tb_genre, 5);
        // Star Harbor, absent from the Korea list, is back, so the genre pick replaces the country
        // filter rather than narrowing it.
        shows(Arrays.asList("Star Harbor", "Star Cadets", "Iron Monsoon", "Robot Summer", "Bad Signal"));
        assertEquals("Genre | Sci-Fi", mSearch.getQuery().toString());
    }

    @Test
    public void anEmptyQuerySearchesNothing() {
        open();
        mSearch.setQuery("", true);
        TestUtil.idle();
        assertTrue(App.moviesBySearch.isEmpty());
        // An empty keyword, country and genre at page 1 must give null from the web layer itself,
        // not just an empty screen.
        assertNull(Ws.findMoviesBySearch(1, "", "", ""));
    }
}
