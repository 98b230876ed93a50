package com.garrevel.shinecamera.behaviour.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDeviceList;

/**
 * Events WifiP2pClient delivers; some come from the main looper, others from the socket threads.
 */
interface P2pCallbacks {

    void onPeersFound(WifiP2pDeviceList deviceList);

    void onPhotoReceived(Bitmap bitmap);

    /**
     * Receives the raw flash state byte from the peer.
     */
    void onFlashChanged(byte id);

    void onTimerChanged(boolean isStarted);

    void onModeChanged(byte mode);

    void onRecordingChanged(boolean value);

    void onConnected();

    /**
     * Called when the peer's timer state turns on.
     */
    void onReady();

    void onDisconnected();

    void onPhotoSaved(Uri uri);

    /**
     * False while the live preview streams, true while a full picture is being saved.
     */
    void onPreviewChanged(boolean photoMode);

    void onConnectFailed();
}
