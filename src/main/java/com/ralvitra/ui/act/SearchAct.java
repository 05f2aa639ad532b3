/*
 * Searches movies by one of three criteria, a typed keyword or a country or genre picked from a
 * popup menu, and shows the results in a staggered grid that loads more pages as the user scrolls.
 * Each way of choosing a criterion empties the other two and calls
 * executeMoviesBySearchAsyncTaskFirst, which resets paging and the lists and then calls
 * executeMoviesBySearchAsyncTask to fetch the current page from Ws in the background and append
 * it. The page counter and a copy of the loaded movies live in static fields on App. The search
 * field also acts as the title: unfocused it shows the active criterion with a colored label, and
 * focused it shows the bare text for editing.
 */
package com.ralvitra.ui.act;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvitra.App;
import com.ralvitra.R;
import com.ralvitra.entity.Movie;
import com.ralvitra.entity.Response;
import com.ralvitra.ui.adapter.MovieAdapter;
import com.ralvitra.util.ConfigUtil;
import com.ralvitra.util.ConnUtil;
import com.ralvitra.util.MetricUtil;
import com.ralvitra.util.UiUtil;
import com.ralvitra.util.entity.Config;
import com.ralvitra.util.ui.ItemDeco;
import com.ralvitra.ws.Ws;

import java.util.ArrayList;

/** Search movies */
public class SearchAct extends Act implements View.OnClickListener {
    private static final Class CL = SearchAct.class;

    private RecyclerView                    mRecycler;
    private MovieAdapter                    mAdapter;
    private ArrayList<Movie>                mMovies;
    /**
     * Replaced whenever the configuration changes, because its span count is fixed when it is
     * built.
     */
    private StaggeredGridLayoutManager      mLayoutManager;
    /**
     * Item decorations for the portrait and landscape span counts; UiUtil.addItemDeco is given
     * both along with the current configuration.
     */
    private ItemDeco                        mItemDecoP;
    private ItemDeco                        mItemDecoL;
    private AsyncTask<Void, Void, Void>     mMoviesBySearchAsyncTask;
    private SwipeRefreshLayout              mRefresh;
    private SearchView                      mSearch;
    /**
     * The criteria handlers in this class set one of these three fields and empty the other two;
     * the refresh gesture and scroll paging reuse whichever is set.
     */
    private String                          mKeyword;
    private String                          mCountry;
    private String                          mGenre;
    private int                             mSpanCount;
    /**
     * Starts true so scrolling cannot request a page until the item count first grows past
     * mPreItemCount.
     */
    private boolean                         mIsLoading;
    /**
     * Item count recorded when the last page finished loading; compared against the current count
     * to detect that a load has completed.
     */
    private int                             mPreItemCount;
    /**
     * Kept up to date while scrolling so onConfigurationChanged can scroll back near the same
     * item.
     */
    private int                             mFirstVisibleItemPos;

    public SearchAct() {
        mMovies = new ArrayList<>();
        mKeyword = "";
        mCountry = "";
        mGenre = "";
        // Portrait default only; onCreate replaces it with the value for the actual configuration.
        mSpanCount = Config.getInstance().spanCountP;
        mIsLoading = true;
        mPreItemCount = 0;
        mFirstVisibleItemPos = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_search);
        // Turns off the enter animation; onPause does the same when the activity is finishing.
        overridePendingTransition(0, 0);
        // mCoord is assigned before super.onCreate runs and is passed to every
        // ConnUtil.hasInternet call in this class.
        mCoord = findViewById(R.id.act_search);
        super.onCreate(savedInstanceState);

        Toolbar tb = findViewById(R.id.act_search_tb);
        tb.setTitle("");
        tb.setNavigationIcon(R.drawable.ic_tb_nav_24dp);
        tb.setNavigationOnClickListener(mOnNavigate);
        tb.inflateMenu(R.menu.m_search_tb);
        mSearch = (SearchView) tb.getMenu().findItem(
                R.id.m_search_tb_search).getActionView();
        mSearch.setSubmitButtonEnabled(true);
        // Without an unlimited max width the SearchView would not stretch across the toolbar.
        mSearch.setMaxWidth(Integer.MAX_VALUE);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (manager != null) {
            mSearch.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        }
        // Expands the search field at once instead of showing only the search icon.
        mSearch.setIconified(false);

        LinearLayout searchEditFrame = mSearch.findViewById(R.id.search_edit_frame);
        LinearLayout.LayoutParams searchEditFrameParams =
                (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();
        searchEditFrameParams.leftMargin = 0;
        searchEditFrameParams.rightMargin = 0;

        SearchView.SearchAutoComplete searchSrcTxt =
                mSearch.findViewById(R.id.search_src_text);
        // Turns off keyboard suggestions for the query text.
        searchSrcTxt.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                                                  InputType.TYPE_TEXT_VARIATION_FILTER);
        searchSrcTxt.setTextAppearance(this, R.style.App_TbTxt);
        searchSrcTxt.setPadding(0, 0, 0, 0);

        int keylinePx = getResources().getDimensionPixelSize(R.dimen.o_keyline_tb);
        mSearch.findViewById(R.id.search_close_btn).setPadding(0, 0, 0, 0);
        mSearch.findViewById(R.id.search_go_btn).setPadding(keylinePx, 0, keylinePx, 0);

        // Both toolbar buttons route their clicks to this activity's onClick, which tells them
        // apart by view id.
        UiUtil.initButton(this, mSearch, R.id.m_search_tb_country, R.drawable.ic_tb_country_24dp,
                keylinePx).setOnClickListener(this);
        UiUtil.initButton(this, mSearch, R.id.m_search_tb_genre, R.drawable.ic_tb_genre_24dp,
                keylinePx).setOnClickListener(this);

        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Clearing focus fires the focus listener with the old criteria, so the
                // setSearchTitle call below must come after mKeyword is updated to overwrite that
                // text.
                mSearch.clearFocus();
                mKeyword = query;
                mCountry = "";
                mGenre = "";
                executeMoviesBySearchAsyncTaskFirst();
                setSearchTitle(mKeyword, getString(R.string.act_search_keyword));

                return true;
            }

            // Returning true with no other work means typing alone never starts a search; only
            // submit does.
            public boolean onQueryTextChange(String newQuery) {
                return true;
            }
        });
        mSearch.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused, the field shows the criterion as plain editable text; unfocused, it
                // shows it with its colored label.
                setSearchTitle(hasFocus);
            }
        });
        mSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true overrides the default close handling, so the field is only
                // cleared rather than collapsed.
                mSearch.setQuery("", false);
                return true;
            }
        });

        mRefresh = findViewById(R.id.act_search_refresh);
        mRefresh.setOnRefreshListener(mOnRefresh);
        mSpanCount = ConfigUtil.findSpanCount(getResources().getConfiguration());
        mRecycler = findViewById(R.id.act_search_recycler);
        mRecycler.setHasFixedSize(true);
        // Each cell gets an equal share of the window width, for example 1080 px over 2 spans
        // gives 540 px items.
        mAdapter = new MovieAdapter(this, mMovies, MetricUtil.getWindowWPx(this) / mSpanCount);
        mAdapter.setOnItemClick(mOnItemClick);
        mRecycler.setAdapter(mAdapter);
        mLayoutManager = new StaggeredGridLayoutManager(mSpanCount, LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mLayoutManager);

        int spacePx = getResources().getDimensionPixelSize(R.dimen.keyline);
        mItemDecoP = new ItemDeco(spacePx, Config.getInstance().spanCountP);
        mItemDecoL = new ItemDeco(spacePx, Config.getInstance().spanCountL);
        UiUtil.addItemDeco(mRecycler, getResources().getConfiguration(), mItemDecoP, mItemDecoL);

        mRecycler.addOnScrollListener(mOnScroll);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Suppresses the exit animation only when the activity is really closing, not when another
        // activity covers it.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask does not run onPostExecute, so no result reaches the adapter or
        // views after destruction.
        cancelMoviesBySearchAsyncTask();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu m) {
        mSearch.requestFocus();

        return super.onPrepareOptionsMenu(m);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSpanCount = ConfigUtil.findSpanCount(newConfig);
        // A new layout manager is built because the span count may differ after rotation.
        mLayoutManager = new StaggeredGridLayoutManager(mSpanCount, LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mLayoutManager);
        UiUtil.addItemDeco(mRecycler, newConfig, mItemDecoP, mItemDecoL);
        // Item width is recomputed from the new window width, and notifyDataSetChanged rebinds
        // items at that size.
        mAdapter.setItemW(MetricUtil.getWindowWPx(this) / mSpanCount);
        mAdapter.notifyDataSetChanged();
        UiUtil.scrollToLast(mRecycler, newConfig, mFirstVisibleItemPos, mSpanCount);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads from page one with whatever criterion is current.
            executeMoviesBySearchAsyncTaskFirst();
        }
    };

    private RecyclerView.OnScrollListener mOnScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recycler, int newState) {
            super.onScrollStateChanged(recycler, newState);

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // Connectivity is checked as a drag starts; the result is not used here.
                ConnUtil.hasInternet(SearchAct.this, mCoord);
            }
        }

        @Override
        public void onScrolled(RecyclerView recycler, int dx, int dy) {
            super.onScrolled(recycler, dx, dy);

            if (ConnUtil.hasInternet(SearchAct.this, mCoord)) {
                int visibleItemCount = mRecycler.getChildCount();
                int itemCount = mLayoutManager.getItemCount();
                int[] firstVisibleItemPoss = mLayoutManager.findFirstCompletelyVisibleItemPositions(null);

                // Indicate that the loading is finished (if it was executed).
                if (mIsLoading && itemCount > mPreItemCount) {
                    mIsLoading = false;
                    mPreItemCount = itemCount;
                }

                // Check if the end has been reached but the loading has not been started yet.
                for (int firstVisibleItemPos : firstVisibleItemPoss) {
                    // One position per span is returned, so after the loop this holds the last
                    // span's value.
                    mFirstVisibleItemPos = firstVisibleItemPos;

                    // With 40 items and 10 children on screen, a load starts once a span's first
                    // fully visible position reaches 30 minus Ws.THRESHOLD; setting the flag first
                    // stops the other spans from starting a second load in the same pass.
                    if (!mIsLoading && (itemCount - visibleItemCount) <=
                                               (firstVisibleItemPos + Ws.THRESHOLD)) {
                        // Indicate that the loading has started.
                        mIsLoading = true;
                        executeMoviesBySearchAsyncTask();
                    }
                }
            }
        }
    };

    final private MovieAdapter.IOnItemClick mOnItemClick = new MovieAdapter.IOnItemClick() {
        @Override
        public void onItemClicked(View v, MovieAdapter.ViewHolder holder) {
            // The movie screen opens only when a connection is present.
            if (ConnUtil.hasInternet(SearchAct.this, mCoord)) {
                holder.startMovieAct(SearchAct.this);
            }
        }
    };

    final private View.OnClickListener mOnNavigate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_search_tb_country: {
                mSearch.clearFocus();
                PopupMenu countryPm = new PopupMenu(new ContextThemeWrapper(this, R.style.App_Pm), v);
                countryPm.getMenuInflater().inflate(R.menu.m_country, countryPm.getMenu());
                countryPm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        mKeyword = "";
                        // The menu item's trimmed title becomes the country criterion.
                        mCountry = menuItem.getTitle().toString().trim();
                        mGenre = "";
                        executeMoviesBySearchAsyncTaskFirst();
                        setSearchTitle(mCountry, getString(R.string.act_search_country));

                        return true;
                    }
                });
                countryPm.show();

                break;
            }

            case R.id.m_search_tb_genre: {
                mSearch.clearFocus();
                PopupMenu genrePm = new PopupMenu(new ContextThemeWrapper(this, R.style.App_Pm), v);
                genrePm.getMenuInflater().inflate(R.menu.m_genre, genrePm.getMenu());
                genrePm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        mKeyword = "";
                        mCountry = "";
                        // The menu item's trimmed title becomes the genre criterion.
                        mGenre = menuItem.getTitle().toString().trim();
                        executeMoviesBySearchAsyncTaskFirst();
                        setSearchTitle(mGenre, getString(R.string.act_search_genre));

                        return true;
                    }
                });
                genrePm.show();

                break;
            }
        }
    }

    private void executeMoviesBySearchAsyncTaskFirst() {
        // When offline, the old task is cancelled but nothing is reset, so the earlier results
        // stay on screen.
        cancelMoviesBySearchAsyncTask();

        if (ConnUtil.hasInternet(this, mCoord)) {
            mPreItemCount = 0;
            mFirstVisibleItemPos = 0;
            App.moviesBySearchPage = 1;
            App.moviesBySearch.clear();
            mMovies.clear();
            // The grid is emptied before the fetch starts, so stale results are not shown under
            // the spinner.
            mAdapter.notifyDataSetChanged();
            executeMoviesBySearchAsyncTask();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void executeMoviesBySearchAsyncTask() {
        // Any running task is cancelled first, so at most one request is in flight at a time.
        cancelMoviesBySearchAsyncTask();

        if (ConnUtil.hasInternet(this, mCoord)) {
            mMoviesBySearchAsyncTask = new AsyncTask<Void, Void, Void>() {
                Response res;

                protected void onPreExecute() {
                    mRefresh.setRefreshing(true);
                }

                protected Void doInBackground(Void... params) {
                    // Runs off the main thread and reads the page and criteria fields as they are
                    // at that moment.
                    res = Ws.findMoviesBySearch(App.moviesBySearchPage, mKeyword, mCountry, mGenre);

                    return null;
                }

                protected void onPostExecute(Void result) {
                    mRefresh.setRefreshing(false);

                    // Only a non-empty result appends movies and advances the page; a null or
                    // empty result leaves the page number unchanged, so a retry asks for the same
                    // page.
                    if (res != null && res.movies != null && !res.movies.isEmpty()) {
                        mMovies.addAll(res.movies);
                        App.moviesBySearchPage++;
                        App.moviesBySearch.clear();
                        // App.moviesBySearch is replaced with a full copy of the accumulated list,
                        // not only the new page.
                        App.moviesBySearch.addAll(mMovies);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }

    private void cancelMoviesBySearchAsyncTask() {
        // The spinner is hidden here because a cancelled task never reaches onPostExecute to hide
        // it.
        mRefresh.setRefreshing(false);

        if (mMoviesBySearchAsyncTask != null) {
            mMoviesBySearchAsyncTask.cancel(true);
        }
    }

    /**
     * Picks the first non-empty criterion in the order keyword, country, genre; if all are empty
     * the field is set to empty text.
     */
    private void setSearchTitle(boolean hasFocus) {
        String title = "";
        String subtitle = "";

        if (!TextUtils.isEmpty(mKeyword)) {
            title = mKeyword;
            subtitle = getString(R.string.act_search_keyword);
        } else if (!TextUtils.isEmpty(mCountry)) {
            title = mCountry;
            subtitle = getString(R.string.act_search_country);
        } else if (!TextUtils.isEmpty(mGenre)) {
            title = mGenre;
            subtitle = getString(R.string.act_search_genre);
        }

        if (hasFocus) {
            mSearch.setQuery(title, false);
        } else {
            setSearchTitle(title, subtitle);
        }
    }

    private void setSearchTitle(String title, String subtitle) {
        // The colored label and value from UiUtil.color are set as the query text without
        // submitting it, so no search starts.
        mSearch.setQuery(UiUtil.color(subtitle, title,
                getResources().getColor(R.color.o_txt_dark_1),
                getResources().getColor(R.color.o_txt_light_1)), false);
    }
}
