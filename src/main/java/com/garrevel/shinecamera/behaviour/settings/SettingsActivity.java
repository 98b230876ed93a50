/*
 * Hosts the settings screen: on creation it adds a new SettingsFragment through
 * SingleFragmentActivity's addFragment.
 */
package com.garrevel.shinecamera.behaviour.settings;

import android.os.Bundle;

import com.garrevel.shinecamera.base.ui.SingleFragmentActivity;

public class SettingsActivity extends SingleFragmentActivity {

@Override
public void onCreate( Bundle savedInstanceState ) {
super.onCreate( savedInstanceState );
addFragment( SettingsFragment.newInstance() );
}
}
