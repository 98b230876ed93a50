/*
 * Callbacks that WifiP2pController raises for this device's Wi-Fi P2P details and for the result
 * of group creation.
 */
package com.garrevel.shinecamera.behaviour.server;

import android.net.wifi.p2p.WifiP2pDevice;

interface WifiP2pCallbacks {

    void onThisDeviceChanged( WifiP2pDevice thisDevice );

    void onCreateGroupSucceeded();

    void onCreateGroupFailed();
}
