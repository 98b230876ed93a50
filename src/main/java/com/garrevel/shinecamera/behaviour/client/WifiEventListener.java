/*
 * Turns Wi-Fi Direct broadcast events into actions on the owning WifiP2pClient, reading and
 * setting its idle and connectedToOwner flags. Enabling Wi-Fi starts discovery, and peer changes
 * refresh the peer list. A connection during a running connect attempt asks for connection info. A
 * connection seen while idle clears the group and rediscovers. Losing the link mid-attempt marks
 * the client idle, resets the group, restarts discovery and reports a failed connect.
 */
package com.garrevel.shinecamera.behaviour.client;

import android.net.wifi.p2p.WifiP2pDevice;
import android.util.Log;

import com.garrevel.shinecamera.tools.wifi.WifiP2pReceiver;

class WifiEventListener implements WifiP2pReceiver.WifiP2pListener {

    final WifiP2pClient owner;

    WifiEventListener(WifiP2pClient owner) {
        this.owner = owner;
    }

    @Override
    public void onWifiP2pStateChanged(boolean wifiEnabled) {
        Log.d(WifiP2pClient.TAG, "StateChanged");

        if (wifiEnabled && !owner.connectedToOwner) {
            owner.startDiscovery();
        }
    }

    @Override
    public void onPeersChanged() {
        Log.d(WifiP2pClient.TAG, "PeersChanged");
        owner.refreshPeers();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onConnectionChanged(boolean status) {
        Log.d(WifiP2pClient.TAG, "ConnectionChanged connected " + status);

        if (status) {
            // idle is false only after connectTo's request succeeded, so a connection seen while
            // idle is torn down and discovery restarts once both reset steps have answered.
            if (owner.idle) {
                owner.resetGroup(this::discoverPeers);
            } else {
                owner.requestConnectionInfo();
            }

        } else {
            // A drop while idle needs no handling, so onConnectFailed fires once per attempt.
            if (!owner.idle) {
                owner.idle = true;
                owner.resetGroup(this::restartDiscovery);
                owner.callbacks.onConnectFailed();
            }
        }
    }

    final void discoverPeers() {
        owner.startDiscovery();
    }

    final void restartDiscovery() {
        owner.startDiscovery();
    }

    @Override
    public void onThisDeviceChanged(WifiP2pDevice thisDevice) {
        Log.d(WifiP2pClient.TAG, "ThisDeviceChanged");

        // A device still CONNECTED while idle is cleared. Status AVAILABLE after the socket side
        // was set up is reported as a disconnect.
        if (owner.idle && (thisDevice.status == WifiP2pDevice.CONNECTED)) {
            owner.resetGroup(this::rediscoverPeers);

        } else if (owner.connectedToOwner && WifiP2pDevice.AVAILABLE == thisDevice.status) {
            owner.callbacks.onDisconnected();
        }
    }

    final void rediscoverPeers() {
        owner.startDiscovery();
    }
}
