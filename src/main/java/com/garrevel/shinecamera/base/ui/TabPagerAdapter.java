package com.garrevel.shinecamera.base.ui;

import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.u;
import android.support.v4.g.i;

public class TabPagerAdapter extends u {

    /**
     * Each pair's second value is the fragment shown at that position; the order of the array is
     * the tab order.
     */
    private i<String, l>[] tabs;

    public TabPagerAdapter(q fm, i<String, l>[] tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public l a(int position) {
        // The position must be between 0 and tabs.length - 1.
        return tabs[position].b;
    }

    @Override
    public int b() {
        return tabs.length;
    }
}
