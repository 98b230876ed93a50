/*
 * Opens the premium offer screen: it hides the toolbar supplied by the base activity, then adds a
 * new PremiumOfferFragment.
 */
package com.garrevel.shinecamera.behaviour.premiumoffer;

import android.os.Bundle;

import com.garrevel.shinecamera.base.ui.SingleFragmentActivity;

public class PremiumOfferActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolbar();
        addFragment(PremiumOfferFragment.newInstance());
    }
}
