/*
 * Sets up the server control screen by running the base class's onCreate and then passing a new
 * ServerControlFragment instance to the inherited addFragment.
 */
package com.garrevel.shinecamera.behaviour.server;

import android.os.Bundle;

import com.garrevel.shinecamera.base.ui.SingleFragmentActivity;

public class ServerControlActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(ServerControlFragment.newInstance());
    }
}
