/*
 * Supplies MovieFrg tabs to a FragmentPagerAdapter from one list that add fills by position. The
 * page count, each page's fragment and each tab title all come from that same list.
 */
package com.ralvitra.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvitra.ui.frg.MovieFrg;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager Adapter for {@link ViewPager}.
 */
public class PagerAdapter extends FragmentPagerAdapter
{
    private List<MovieFrg> frgs = new ArrayList<>();

    public PagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public int getCount() {
        return frgs.size();
    }

    @Override
    public MovieFrg getItem(int idx) {
        return frgs.get(idx);
    }

    @Override
    public CharSequence getPageTitle(int idx) {
        return frgs.get(idx).getTitle();
    }

    /**
     * Inserts at idx and shifts later fragments right; idx must lie between 0 and the current
     * size, or ArrayList throws.
     */
    public void add(int idx, MovieFrg frg) {
        frgs.add(idx, frg);
    }
}
