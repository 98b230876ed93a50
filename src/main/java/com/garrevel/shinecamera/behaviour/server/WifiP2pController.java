/*
 * Sets up Wi-Fi Direct for the server side. The constructor gets the WifiP2pManager, opens a
 * channel and builds a WifiP2pReceiver, and that receiver's listener drives the rest. The first
 * time Wi-Fi P2P is reported as enabled, a group is created and the result goes to
 * WifiP2pCallbacks. Each connection change restarts peer discovery, and changes to this device are
 * forwarded. register and unregister attach the receiver to a Context, and release stops discovery
 * and tears down the group. getPhotoUri stands apart from this and turns the newest saved picture
 * into a file Uri.
 */
package com.garrevel.shinecamera.behaviour.server;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.util.Log;

import com.garrevel.shinecamera.tools.PictureSaver;
import com.garrevel.shinecamera.tools.wifi.WifiP2pReceiver;

import java.io.File;

class WifiP2pController {
    private static final String TAG = WifiP2pController.class.getSimpleName();

    private final WifiP2pCallbacks callbacks;
    private final PictureSaver storage;

    private WifiP2pManager manager;
    private WifiP2pReceiver receiver;
    private WifiP2pManager.Channel channel;
    private WifiP2pManager.ActionListener discoveryListener;

    /**
     * Set the first time Wi-Fi P2P is seen as enabled and never cleared in this class, so later
     * enable events do not create a second group.
     */
    private boolean groupCreated;

    WifiP2pController(WifiP2pCallbacks callbacks, Context context, PictureSaver storage) {
        this.callbacks = callbacks;
        this.storage = storage;
        initialize(context);
    }

    private void initialize(Context context) {
        // Callbacks for this channel arrive on the main looper, so the WifiP2pCallbacks run on the UI
        // thread.
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // The null third argument means no channel listener is registered.
        channel = manager.initialize(context, Looper.getMainLooper(), null);
        receiver = new WifiP2pReceiver(new WifiP2pReceiver.WifiP2pListener() {
            @Override
            public void onWifiP2pStateChanged(boolean enabled) {
                // The flag is set before createGroup is called, so a failed creation is not
                // retried on later state changes.
                if (enabled && !groupCreated) {
                    groupCreated = true;
                    createGroup();
                }
            }

            @Override
            public void onPeersChanged() {
                Log.d(TAG, "PeersChanged");
            }

            @Override
            public void onConnectionChanged(boolean connected) {
                Log.d(TAG, "ConnectionChanged connected " + connected);
                // Every connection change, whether connected or not, starts discovery again and
                // replaces discoveryListener.
                discoverPeers();
            }

            @Override
            public void onThisDeviceChanged(WifiP2pDevice thisDevice) {
                Log.d(TAG, "ThisDeviceChanged");
                callbacks.onThisDeviceChanged(thisDevice);
            }
        });
    }

    /**
     * Cancels a pending connection, removes active group (if exists) and runs onComplete callback
     * once both calls have finished
     */
    private void removeGroupThen(final Runnable onComplete) {
        final WifiP2pManager.ActionListener listener = new WifiP2pManager.ActionListener() {
            // Counts the reports from the two requests below. Both are delivered through the
            // channel's main looper, so each increment runs on the same thread.
            volatile int completedCount = 0;

            @Override
            public void onSuccess() {
                onActionDone();
            }

            @Override
            public void onFailure(int reason) {
                onActionDone();
            }

            // A failure counts the same as a success, so onComplete still runs when there was no
            // pending connection or no group to remove.
            void onActionDone() {
                completedCount++;
                // cancelConnect and removeGroup each report back once,
                // so onComplete runs only after both of them have finished
                if (completedCount == 2 && onComplete != null) {
                    onComplete.run();
                }
            }
        };
        // Both calls share one listener, so its count reaches 2 only after each of them has
        // reported once.
        manager.cancelConnect(channel, listener);
        manager.removeGroup(channel, listener);
    }

    private void createGroup() {
        manager.createGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Creating group succeed");
                callbacks.onCreateGroupSucceeded();
            }

            @Override
            public void onFailure(int reason) {
                Log.d(TAG, "Creating group failed");
                callbacks.onCreateGroupFailed();
            }
        });
    }

    /**
     * Each call makes a new listener and stores it so stopDiscovery can pass the latest one.
     * Success and failure are both ignored.
     */
    void discoverPeers() {
        discoveryListener = new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
            }
        };
        manager.discoverPeers(channel, discoveryListener);
    }

    void register(Context context) {
        receiver.register(context);
    }

    void unregister(Context context) {
        receiver.unregister(context);
    }

    /**
     * Stops discovering peers and removes active group
     */
    public void release() {
        stopDiscovery();
        // A null onComplete means nothing runs after the teardown reports back.
        removeGroupThen(null);
    }

    private void stopDiscovery() {
        // The listener is null until discoverPeers has run at least once, and in that case there
        // is no discovery to stop.
        if (discoveryListener != null) {
            manager.stopPeerDiscovery(channel, discoveryListener);
        }
    }

    Uri getPhotoUri() {
        File file = storage.getLatestPicture();
        // Returns null when getLatestPicture gives no file.
        return file == null ? null : Uri.fromFile(file);
    }
}
