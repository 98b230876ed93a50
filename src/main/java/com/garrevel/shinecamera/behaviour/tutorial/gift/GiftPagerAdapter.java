/*
 * Pager adapter for three gift pages. Each page is a frame holding one drawable image, loaded with
 * Picasso and inset by the horizontal activity margin. The last page also gets a watch button.
 * Pages are built in code for each position, and the frame itself is the page's key object, so
 * isViewFromObject compares by identity and destroyItem removes that frame. Button clicks go to
 * the callback passed to the constructor.
 */
package com.garrevel.shinecamera.behaviour.tutorial.gift;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.garrevel.shinecamera.R;

class GiftPagerAdapter extends PagerAdapter {

    private final WatchClickCallback clickCallback;
    /**
     * This array sets the page order and page count. Its last entry is the page that gets the
     * watch button.
     */
    private int[] imageResIds = {
            R.drawable.bg_gift_event_first,
            R.drawable.bg_gift_event_second,
            R.drawable.bg_gift_event_third
    };

    interface WatchClickCallback {
        void onWatchClick(View view);
    }

    GiftPagerAdapter(WatchClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        FrameLayout pageLayout = new FrameLayout(context);
        container.addView(pageLayout);

        ImageView imageView = new ImageView(context);
        pageLayout.addView(imageView);
        // The cast holds because adding the image view to the frame gave it FrameLayout default
        // params. Reading them before that addView would return null.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // getDimension returns pixels as a float, and the cast drops the fraction, so 16.5 becomes
        // 16.
        int margin = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);
        layoutParams.setMargins(margin, margin, margin, margin);
        Picasso.with(context).load(imageResIds[position]).into(imageView);

        // With three images, only position 2 matches.
        if (position == imageResIds.length - 1) {
            Button watchButton = (Button) LayoutInflater.from(context).inflate(R.layout.item_watch_button, pageLayout, false);
            watchButton.setOnClickListener(v -> notifyWatchClicked(v));
            pageLayout.addView(watchButton);
        }
        return pageLayout;
    }

    /**
     * With a null callback, a click does nothing.
     */
    private void notifyWatchClicked(View v) {
        if (clickCallback != null) {
            clickCallback.onWatchClick(v);
        }
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
