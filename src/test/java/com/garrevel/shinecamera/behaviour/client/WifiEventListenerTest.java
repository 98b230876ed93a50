/*
 * Drives WifiEventListener directly with a WifiP2pClient whose idle and connectedToOwner fields
 * the test sets itself, and checks which events restart discovery, count as a failed connection or
 * end the link. A restarted discovery is seen as one more PEERS_CHANGED broadcast, because a peer
 * is available throughout; the count adds up over the whole test. The callbacks record only
 * failures and disconnects, the two outcomes the listener reports.
 */
package com.garrevel.shinecamera.behaviour.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.host.StandInWifiP2pManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiEventListenerTest {

    /**
     * Number of onConnectFailed calls received.
     */
    private int failed;
    /**
     * Number of onDisconnected calls received.
     */
    private int disconnected;

    /**
     * All other callbacks are ignored, since only failures and disconnects are asserted.
     */
    private final P2pCallbacks callbacks = new P2pCallbacks() {
        @Override public void onPeersFound(WifiP2pDeviceList deviceList) { }
        @Override public void onFrameReceived(Bitmap bitmap) { }
        @Override public void onTimerSecondsChanged(byte seconds) { }
        @Override public void onLikeChanged(boolean liked) { }
        @Override public void onModeChanged(byte mode) { }
        @Override public void onFlashChanged(boolean flashOn) { }
        @Override public void onConnected() { }
        @Override public void onLiked() { }
        @Override public void onDisconnected() { disconnected++; }
        @Override public void onPhotoSaved(Uri uri) { }
        @Override public void onPreviewChanged(boolean photoMode) { }
        @Override public void onConnectFailed() { failed++; }
    };

    private static WifiP2pDevice device(int status) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceAddress = "02:00:00:00:00:01";
        device.status = status;
        return device;
    }

    /** Discovery is seen through the peers that the stand-in's discovery reports. */
    private static long discoveries() {
        // Idles first, so broadcasts that a discovery posted have been sent before counting; the
        // result is the total since the test started.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).filter(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION::equals).count();
    }

    @Test
    public void decidesFromTheClientsIdleAndConnectedState() {
        // With one available peer, each discovery produces exactly one PEERS_CHANGED broadcast.
        StandInWifiP2pManager.setPeers(device(WifiP2pDevice.AVAILABLE));
        WifiP2pClient client = new WifiP2pClient(callbacks, RuntimeEnvironment.getApplication());
        WifiEventListener listener = new WifiEventListener(client);

        // Disabled Wi-Fi Direct starts no discovery; enabled starts one.
        listener.onWifiP2pStateChanged(false);
        assertEquals(0, discoveries());
        listener.onWifiP2pStateChanged(true);
        assertEquals(1, discoveries());

        // A connection this client did not start is dropped, and discovery starts again.
        listener.onConnectionChanged(true);
        assertEquals(2, discoveries());
        // So is a group it finds itself in while idle.
        listener.onThisDeviceChanged(device(WifiP2pDevice.CONNECTED));
        assertEquals(3, discoveries());
        // Losing a link while idle changes nothing.
        listener.onConnectionChanged(false);
        assertEquals(3, discoveries());
        assertEquals(0, failed);

        // Losing the link it started is a failed connection.
        client.idle = false;
        listener.onConnectionChanged(false);
        assertEquals(4, discoveries());
        assertEquals(1, failed);
        // The failure also returns the client to idle.
        assertTrue(client.idle);

        // Once connected to the camera: no new discovery, and the device becoming free means the
        // camera went away.
        client.connectedToOwner = true;
        listener.onWifiP2pStateChanged(true);
        // Still 4: a client connected to the camera does not restart discovery when Wi-Fi Direct
        // reports enabled.
        assertEquals(4, discoveries());
        assertEquals(0, disconnected);
        listener.onThisDeviceChanged(device(WifiP2pDevice.AVAILABLE));
        assertEquals(1, disconnected);
    }
}
