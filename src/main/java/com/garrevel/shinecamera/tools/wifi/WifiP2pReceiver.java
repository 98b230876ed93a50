/*
 * Turns Wi-Fi P2P system broadcasts into calls on a WifiP2pListener: state changes become an
 * enabled flag, connection changes become a connected flag, and peer and this-device changes are
 * passed on. register subscribes the receiver to the four P2P actions in its filter, and
 * unregister removes it. The listener may be null, in which case each event is only logged or
 * dropped.
 */
package com.garrevel.shinecamera.tools.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class WifiP2pReceiver extends BroadcastReceiver {
    private static final String TAG = WifiP2pReceiver.class.getSimpleName();

    private final WifiP2pListener listener;
    /**
     * Built once per instance with the four actions that onReceive handles, so no other action
     * reaches it.
     */
    private final IntentFilter filter = createFilter();

    private static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        return filter;
    }

    public WifiP2pReceiver(WifiP2pReceiver.WifiP2pListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            if (listener != null) {
                // Check whether Wi-Fi P2P is enabled and notify the listener
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                boolean enabled = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED;
                listener.onWifiP2pStateChanged(enabled);
                Log.d(TAG, "P2P state changed - " + state);
            }
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            if(listener != null)
                listener.onPeersChanged();
            Log.d(TAG, "P2P peers changed");
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            // Respond to new connection or disconnections
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // Only the connected flag of the NetworkInfo extra is forwarded; its other details are
            // not passed on.
            if(listener!=null)
                listener.onConnectionChanged(networkInfo.isConnected());
            Log.d(TAG, "P2P connection changed");
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            // Respond to this device's wifi state changing
            if(listener!=null) {
                // The device extra is read only when a listener exists, and it is passed through
                // as is.
                WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                listener.onThisDeviceChanged(device);
            }
        }
    }

    public void register(Context context) {
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so calling this twice, or before register, only logs an error.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Receiver not registered ", e);
        }
    }



    public interface WifiP2pListener {
        void onPeersChanged();
        void onThisDeviceChanged(WifiP2pDevice device);
        void onWifiP2pStateChanged(boolean enable);
        void onConnectionChanged(boolean isConnected);
    }
}
