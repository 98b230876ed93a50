/*
 * Screen that starts the mobile ads library with the app id from resources, hides the toolbar and
 * hosts the mode-choice fragment.
 */
package com.garrevel.shinecamera.behaviour.choose;

import android.os.Bundle;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.SingleFragmentActivity;
import com.google.android.gms.ads.MobileAds;

public class ChooseControlActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, getString(R.string.ad_app_id));
        hideToolbar();
        addFragment(ChooseControlFragment.newInstance());
    }
}
