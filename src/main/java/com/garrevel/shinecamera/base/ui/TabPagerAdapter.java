/*
 * Pager adapter that serves its pages from a fixed array of title and fragment pairs.
 */
package com.garrevel.shinecamera.base.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private Pair<String, Fragment>[] tabs;

    public TabPagerAdapter(FragmentManager fm, Pair<String, Fragment>[] tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie between 0 and tabs.length - 1, or the array access throws.
        return tabs[position].second;
    }

    @Override
    public int getCount() {
        // The page count is the length of the array passed to the constructor.
        return tabs.length;
    }
}
