/*
 * Hosts the FAQ screen: after the base activity sets itself up, onCreate adds a new FaqFragment.
 */
package com.garrevel.shinecamera.behaviour.faq;

import android.os.Bundle;

import com.garrevel.shinecamera.base.ui.SingleFragmentActivity;

public class FaqActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(FaqFragment.newInstance());
    }
}
