/*
 * Declares the events a Wi-Fi Direct camera client reports to its user: found peers, decoded
 * preview frames, camera state changes, connection results and saved photos, raised by
 * WifiP2pClient and WifiEventListener.
 */
package com.garrevel.shinecamera.behaviour.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDeviceList;

interface P2pCallbacks {

    void onPeersFound(WifiP2pDeviceList deviceList);

    void onFrameReceived(Bitmap bitmap);

    /**
     * Receives the camera's timer seconds.
     */
    void onTimerSecondsChanged(byte seconds);

    void onLikeChanged(boolean liked);

    void onModeChanged(byte mode);

    void onFlashChanged(boolean flashOn);

    void onConnected();

    /**
     * Called when the camera's like turns on.
     */
    void onLiked();

    void onDisconnected();

    void onPhotoSaved(Uri uri);

    /**
     * photoMode is true when the camera starts sending a photo instead of preview frames.
     */
    void onPreviewChanged(boolean photoMode);

    void onConnectFailed();
}
