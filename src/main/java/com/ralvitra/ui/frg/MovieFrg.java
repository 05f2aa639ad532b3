/*
 * Shows one tab of movies, latest or popular as chosen by the BUNDLE_IDX argument, in a staggered
 * grid with pull-to-refresh, endless scrolling and a banner ad. Each page is fetched through Ws by
 * an AsyncTask and appended to mMovies, the list the adapter shares. The whole list is then copied
 * into App's static list for this tab, and the tab's page counter advances.
 * executeMoviesAsyncTaskOnViewCreated can therefore refill from that cache instead of fetching
 * again. Starting a fetch cancels the previous one, and taps open a movie only when ConnUtil
 * reports connectivity.
 */
package com.ralvitra.ui.frg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.ralvitra.App;
import com.ralvitra.R;
import com.ralvitra.entity.Movie;
import com.ralvitra.entity.Response;
import com.ralvitra.ui.act.MainAct;
import com.ralvitra.ui.adapter.MovieAdapter;
import com.ralvitra.util.AdUtil;
import com.ralvitra.util.ConfigUtil;
import com.ralvitra.util.ConnUtil;
import com.ralvitra.util.MetricUtil;
import com.ralvitra.util.UiUtil;
import com.ralvitra.util.entity.Config;
import com.ralvitra.util.ui.ItemDeco;
import com.ralvitra.ws.Ws;

import java.util.ArrayList;

/**
 * Used as tab fragment.
 */
public class MovieFrg extends Fragment
{
    public static final String BUNDLE_IDX = "BUNDLE_IDX";
    public static final int IDX_LATEST = 0;
    public static final int IDX_POPULAR = 1;
    private static final Class CL = MovieFrg.class;

    private Context mCtx;
    private Activity mAct;
    private CoordinatorLayout mCoord;
    private String mTitle;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private StaggeredGridLayoutManager mLayoutManager;
    private ItemDeco mItemDecoL;
    private ItemDeco mItemDecoP;
    private MovieAdapter mAdapter;
    private ArrayList<Movie> mMovies = new ArrayList<>();
    /**
     * Starts at Config's spanCountP; onCreateView replaces it from the current configuration.
     */
    private int mSpanCount = Config.getInstance().spanCountP;
    /**
     * Starts true, so no next-page request is made until the first load has grown the item count
     * past mPreItemCount.
     */
    private boolean mIsLoading = true;
    /**
     * Item count recorded when the last load was seen to finish; a larger count on a later scroll
     * means a new page has arrived.
     */
    private int mPreItemCount = 0;
    /**
     * Last first-fully-visible position seen while scrolling; onConfigurationChanged uses it to
     * restore the scroll position.
     */
    private int mFirstVisibleItemPos = 0;
    /**
     * IDX_LATEST or IDX_POPULAR; any other value makes every switch in this class do nothing.
     */
    private int mIdx = 0;
    private AsyncTask<Void, Void, Void> mMoviesAsyncTask;
    private AdView mBanner;
    private ViewGroup mBannerParent;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.frg_movie, container, false);
        // The fragment must be created with arguments; getArguments() returns null otherwise, and
        // this call would throw.
        mIdx = getArguments().getInt(BUNDLE_IDX);
        mCtx = this.getContext();
        mAct = getActivity();
        // The host activity must be MainAct, or this cast throws ClassCastException.
        mCoord = ((MainAct) mAct).getCoord();

        mBannerParent = v.findViewById(R.id.o_inc_banner_parent);
        mBanner = AdUtil.addOnCreate(mCtx, mBannerParent);

        mRefresh = v.findViewById(R.id.frg_movie_refresh);
        mRefresh.setOnRefreshListener(mOnRefresh);

        Configuration config = getResources().getConfiguration();
        // The adapter's cell width is the window width divided by this span count: for example,
        // 1080 px over 3 spans gives 360 px cells.
        mSpanCount = ConfigUtil.findSpanCount(config);

        mRecycler = v.findViewById(R.id.frg_movie_recycler);
        mRecycler.setHasFixedSize(true);

        mAdapter = new MovieAdapter(mCtx, mMovies, MetricUtil.getWindowWPx(mAct) / mSpanCount);
        mAdapter.setOnItemClick(mOnItemClick);
        mRecycler.setAdapter(mAdapter);

        mLayoutManager = new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mLayoutManager);

        int spacePx = mCtx.getResources().getDimensionPixelSize(R.dimen.keyline);
        // Two decorations are kept, one for each span count in Config. Both are handed to
        // UiUtil.addItemDeco together with the configuration, here and again on every
        // configuration change.
        mItemDecoP = new ItemDeco(spacePx, Config.getInstance().spanCountP);
        mItemDecoL = new ItemDeco(spacePx, Config.getInstance().spanCountL);
        UiUtil.addItemDeco(mRecycler, config, mItemDecoP, mItemDecoL);

        mRecycler.addOnScrollListener(mOnScroll);
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mBanner != null)
            mBanner.resume();
        // The result is ignored; only the call's side effects, which involve mCoord, matter here.
        ConnUtil.hasInternet(mCtx, mCoord);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mBanner != null)
            mBanner.pause();
    }

    @Override
    public void onDestroy()
    {
        if (mBanner != null)
            mBanner.destroy();
        // Cancelled before super.onDestroy so that a pending fetch does not reach onPostExecute; a
        // cancelled AsyncTask runs onCancelled instead.
        cancelMoviesAsyncTask();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // mBanner now refers to the view AdUtil returns for the new configuration, and the later
        // resume, pause and destroy calls act on it.
        mBanner = AdUtil.addOnCreate(mCtx, mBannerParent);

        mSpanCount = ConfigUtil.findSpanCount(newConfig);
        // A new layout manager is needed for the new span count, and the field must be updated too
        // because onScrolled reads mLayoutManager.
        mLayoutManager = new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mLayoutManager);

        UiUtil.addItemDeco(mRecycler, newConfig, mItemDecoP, mItemDecoL);

        // notifyDataSetChanged rebinds every visible holder, so updateView applies the new width
        // and the height derived from it.
        mAdapter.setItemW(MetricUtil.getWindowWPx(mAct) / mSpanCount);
        mAdapter.notifyDataSetChanged();

        // Returns the grid to the position recorded by onScrolled before the change.
        UiUtil.scrollToLast(mRecycler, newConfig, mFirstVisibleItemPos, mSpanCount);
    }

    /**
     * Meant to be called from outside once the view exists; it does nothing until onCreateView has
     * created mAdapter. A non-empty App cache for this tab is shown directly, and an empty one
     * triggers a full reload from page 1.
     */
    public void executeMoviesAsyncTaskOnViewCreated()
    {
        if (mAdapter != null)
        {
            switch (mIdx)
            {
                case IDX_LATEST:
                    if (!App.moviesByLatest.isEmpty())
                    {
                        // The list is cleared before copying, so calling this again does not
                        // duplicate items.
                        mMovies.clear();
                        mMovies.addAll(App.moviesByLatest);
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                        executeMoviesAsyncTaskFirst();
                    break;
                case IDX_POPULAR:
                    if (!App.moviesByPopular.isEmpty())
                    {
                        mMovies.clear();
                        mMovies.addAll(App.moviesByPopular);
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                        executeMoviesAsyncTaskFirst();
                    break;
            }
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh discards all loaded pages and starts again from page 1.
            executeMoviesAsyncTaskFirst();
        }
    };

    private RecyclerView.OnScrollListener mOnScroll = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recycler, int dx, int dy)
        {
            super.onScrolled(recycler, dx, dy);

            // While offline, scrolling neither tracks positions nor starts loads.
            if (ConnUtil.hasInternet(mCtx, mCoord))
            {
                int visibleItemCount = mRecycler.getChildCount();
                int itemCount = mLayoutManager.getItemCount();
                // Returns one position per span column.
                int[] firstVisibleItemPoss = mLayoutManager.findFirstCompletelyVisibleItemPositions(null);

                if (mIsLoading)
                {
                    // Example: with 20 items recorded, a page arriving brings the count to 40,
                    // which is more than 20, so loading ends and 40 is recorded.
                    if (itemCount > mPreItemCount)
                    {
                        mIsLoading = false;
                        mPreItemCount = itemCount;
                    }
                }

                for (int firstVisibleItemPos : firstVisibleItemPoss)
                {
                    // After the loop this holds the last column's value.
                    mFirstVisibleItemPos = firstVisibleItemPos;
                    if (!mIsLoading)
                    {
                        // Example: with 40 items and 8 attached children, a fetch starts once a
                        // column's first fully visible position plus Ws.THRESHOLD reaches 32.
                        // Setting mIsLoading stops the other columns from starting a second fetch
                        // in the same pass.
                        if ((itemCount - visibleItemCount) <= (firstVisibleItemPos + Ws.THRESHOLD))
                        {
                            mIsLoading = true;
                            executeMoviesAsyncTask();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recycler, int newState)
        {
            super.onScrollStateChanged(recycler, newState);
            // Connectivity is checked again each time the user starts dragging.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                ConnUtil.hasInternet(mCtx, mCoord);
        }
    };

    private MovieAdapter.IOnItemClick mOnItemClick = new MovieAdapter.IOnItemClick()
    {
        @Override
        public void onItemClicked(View v, MovieAdapter.ViewHolder holder)
        {
            // Taps are ignored while offline.
            if (ConnUtil.hasInternet(mCtx, mCoord))
                holder.startMovieAct(mCtx);
        }
    };

    private void executeMoviesAsyncTaskFirst()
    {
        // A task still in flight from the old state is cancelled, so it cannot append its page
        // after the reset.
        cancelMoviesAsyncTask();
        if (ConnUtil.hasInternet(mCtx, mCoord))
        {
            mPreItemCount = 0;
            mFirstVisibleItemPos = 0;
            switch (mIdx)
            {
                case IDX_LATEST:
                    // The page counter goes back to 1 and the shared cache is emptied, so the next
                    // fetch rebuilds this tab from the start.
                    App.moviesByLatestPage = 1;
                    App.moviesByLatest.clear();
                    break;
                case IDX_POPULAR:
                    App.moviesByPopularPage = 1;
                    App.moviesByPopular.clear();
                break;
            }
            mMovies.clear();
            // The grid is emptied at once, before the new first page arrives.
            mAdapter.notifyDataSetChanged();
            executeMoviesAsyncTask();
        }
    }

    /**
     * The anonymous task refers to this fragment, which Lint flags. The warning is suppressed, and
     * the task is cancelled from onDestroy and before every new fetch.
     */
    @SuppressLint("StaticFieldLeak")
    private void executeMoviesAsyncTask()
    {
        // Cancelling also turns the spinner off; onPreExecute turns it back on for the new task.
        cancelMoviesAsyncTask();
        if (ConnUtil.hasInternet(mCtx, mCoord))
        {
            mMoviesAsyncTask = new AsyncTask<Void, Void, Void>()
            {
                // Written in doInBackground and read in onPostExecute; AsyncTask makes the
                // background thread's writes visible to the main thread.
                Response res;

                @Override
                protected void onPreExecute() {
                    mRefresh.setRefreshing(true);
                }

                @Override
                protected Void doInBackground(Void... params)
                {
                    switch (mIdx)
                    {
                        case IDX_LATEST:
                            // The page to fetch comes from App's static counter, which only
                            // onPostExecute advances.
                            res = Ws.fetchMoviesByLatest(App.moviesByLatestPage);
                            break;
                        case IDX_POPULAR:
                            res = Ws.fetchMoviesByPopular(App.moviesByPopularPage);
                            break;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    mRefresh.setRefreshing(false);
                    // On a null, failed or empty response nothing is added and the page counter
                    // stays the same. Because the item count does not grow, onScrolled keeps
                    // mIsLoading true until a refresh resets mPreItemCount.
                    if ((res != null) && (res.movies != null) && !res.movies.isEmpty())
                    {
                        mMovies.addAll(res.movies);
                        switch (mIdx)
                        {
                            case IDX_LATEST:
                                App.moviesByLatestPage++;
                                // The cache is replaced with the whole accumulated list rather
                                // than just the new page, so it stays equal to mMovies.
                                App.moviesByLatest.clear();
                                App.moviesByLatest.addAll(mMovies);
                                break;
                            case IDX_POPULAR:
                                App.moviesByPopularPage++;
                                App.moviesByPopular.clear();
                                App.moviesByPopular.addAll(mMovies);
                                break;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }

    private void cancelMoviesAsyncTask()
    {
        // The spinner is switched off even when no task exists.
        mRefresh.setRefreshing(false);
        if (mMoviesAsyncTask != null)
            mMoviesAsyncTask.cancel(true);
    }
}
