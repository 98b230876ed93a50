/*
 * Hosts the client control screen as its single fragment and, on Back, lets that fragment stop its
 * streaming before it is removed.
 */
package com.garrevel.shinecamera.behaviour.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garrevel.shinecamera.base.ui.SingleFragmentActivity;

/**
 * Remote User Interface. User interface for mobile device, allows to control master (camera)
 * or view video stream.
 */
public class ClientControlActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment(ClientControlFragment.newInstance());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a fragment in the content container that implements BackPressHandler gets
        // handleBack and is then removed; any other fragment is left as it is.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(getContentContainerId());

        if (fragment != null && fragment instanceof BackPressHandler) {
            ((BackPressHandler) fragment).handleBack();
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

}
