/*
 * Base for tutorial screens. It hides the toolbar, fills a view pager from the adapter a subclass
 * returns from createAdapter, and adds one indicator dot per page to an indicator group. A
 * page-change listener keeps one dot marked active by swapping the backgrounds of the previous
 * page's dot and the new page's dot.
 */
package com.garrevel.shinecamera.behaviour.tutorial;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseActivity;

public abstract class BaseTutorialActivity extends BaseActivity {

    @BindView(R.id.vpTutorial)
    ViewPager vpMain;
    @BindView(R.id.vgIndicator)
    ViewGroup vgIndicator;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tutorial;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolbar();
        setupPager();
    }

    /**
     * The adapter is set before addIndicators runs, because that method reads the adapter's page
     * count to decide how many dots to inflate.
     */
    private void setupPager() {
        vpMain.setAdapter(createAdapter());
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Index of the page whose dot is active. It starts at 0 to match the first dot, which
            // addIndicators marks active.
            int currentPage;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                vgIndicator.getChildAt(currentPage).setBackgroundResource(R.drawable.pager_circle_inactive);
                vgIndicator.getChildAt(position).setBackgroundResource(R.drawable.pager_circle_active);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        addIndicators();
    }

    private void addIndicators() {
        int count = vpMain.getAdapter().getCount();
        // A single page gets no dots, so the indicator group stays empty.
        if (count == 1) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i++) {
            View indicator = inflater.inflate(R.layout.view_pager_indicator, vgIndicator, false);
            if (i == 0) {
                indicator.setBackgroundResource(R.drawable.pager_circle_active);
            } else {
                indicator.setBackgroundResource(R.drawable.pager_circle_inactive);
            }
            vgIndicator.addView(indicator);
        }
    }

    /**
     * Called once from setupPager during onCreate. The returned adapter's count sets the number of
     * dots.
     */
    protected abstract PagerAdapter createAdapter();
}
