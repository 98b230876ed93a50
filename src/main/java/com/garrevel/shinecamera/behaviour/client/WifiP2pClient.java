/*
 * Runs the client side of a Wi-Fi Direct remote camera. It discovers peers, joins a chosen
 * device's group as a non-owner, opens a TCP socket to the group owner on port 5050 and parses the
 * packet stream. The stream carries encoded preview frames, four-byte state snapshots and photo
 * data. Frames are decoded, rotated and passed to P2pCallbacks, state bytes are diffed against the
 * previous snapshot, and photos go to PictureSaver. Mode, flash, timer and capture commands are
 * only queued in volatile fields and sent together once a frame finishes arriving, while
 * WifiEventListener drives idle and connectedToOwner from system broadcasts.
 */
package com.garrevel.shinecamera.behaviour.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.util.Log;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.tools.PictureSaver;
import com.garrevel.shinecamera.tools.network.ClientSession;
import com.garrevel.shinecamera.tools.network.PacketConnection;
import com.garrevel.shinecamera.tools.network.PacketConnection.Packet;
import com.garrevel.shinecamera.tools.network.TimeoutConfig;
import com.garrevel.shinecamera.tools.wifi.WifiP2pReceiver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class WifiP2pClient {

    static final String TAG = WifiP2pClient.class.getSimpleName();

    private WifiP2pManager.Channel channel;
    private WifiP2pManager manager;

    /**
     * Set once connection info arrives, so a repeated info callback cannot open a second socket.
     */
    boolean connectedToOwner;
    /**
     * False from a successful connect request until the link drops; WifiEventListener uses it to
     * tell whether a connection event belongs to a running attempt.
     */
    boolean idle = true;

    /**
     * Volatile so values set by callers are seen by the packet reader; -1 means nothing is queued
     * for that setting.
     */
    private volatile boolean pendingCapture;
    private volatile byte pendingMode = -1;
    private volatile byte pendingFlash = -1;
    private volatile byte pendingTimer = -1;

    private WifiP2pReceiver wifiReceiver;
    private WifiP2pManager.ActionListener discoverListener;

    final P2pCallbacks callbacks;

    private PictureSaver photoStorage;

    /**
     * Stays null until connectSocket succeeds, which disconnect checks before closing.
     */
    private ClientSession socketConnection;

    /**
     * True until the first state snapshot, which is then compared with the -1 bytes instead of
     * with currentState's initial zeros.
     */
    private boolean firstFrame;

    /**
     * Both arrays hold the camera's four state bytes: preview mode, flash, like and timer seconds,
     * the order of the camera's status.
     */
    private byte[] previousState;
    private byte[] currentState;

    private ConnectionListener connectionListener;

    WifiP2pClient(P2pCallbacks callbacks, Context context) {
        this.callbacks = callbacks;
        setUpWifi(context);

        photoStorage = new PictureSaver(context,
                context.getString(R.string.photo_folder),
                context.getString(R.string.photo_file_prefix));

        firstFrame = true;
        // Every byte starts at -1, so the first snapshot reports each byte that isn't -1 as
        // changed.
        previousState = new byte[4];
        for (int i = 0; i < previousState.length; i++) {
            previousState[i] = -1;
        }
        // Zeros until the first snapshot, so toggleFlash and cycleTimer treat flash as off and the
        // timer as 0 before then.
        currentState = new byte[4];


        // Both methods run on the thread started by openSocketAsync, so the reader is attached and
        // onConnected is called from there.
        connectionListener = new ConnectionListener() {

            @Override
            public void onReady() {
                attachMessageReader(socketConnection.getConnection());
                callbacks.onConnected();
            }

            @Override
            public void onFailed() {
                callbacks.onConnectFailed();
            }
        };
    }

    private void setUpWifi(Context context) {
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // Manager callbacks for this channel are delivered on the main looper.
        channel = manager.initialize(context, Looper.getMainLooper(), null);
        wifiReceiver = new WifiP2pReceiver(new WifiEventListener(this));
    }

    void startDiscovery() {
        // A fresh listener each call; stopDiscovery passes the latest one and does nothing if
        // discovery never started. Results are ignored.
        discoverListener = new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reasonCode) {
            }
        };
        manager.discoverPeers(channel, discoverListener);
    }

    final void refreshPeers() {
        manager.requestPeers(channel, callbacks::onPeersFound);
    }

    // Runs the callback once both cancelConnect and removeGroup have answered.
    void resetGroup(Runnable callback) {
        final WifiP2pManager.ActionListener listener = new WifiP2pManager.ActionListener() {
            // Both requests share this listener and a failure counts like a success, so the
            // callback runs after the second answer, e.g. cancelConnect fails, removeGroup
            // succeeds, completed reaches 2.
            volatile int completed;

            @Override
            public void onSuccess() {
                onStepDone();
            }

            @Override
            public void onFailure(int reason) {
                onStepDone();
            }

            void onStepDone() {
                completed++;

                // disconnect and onClosed pass null to reset without follow-up.
                if (completed == 2 && callback != null) {
                    callback.run();
                }
            }
        };

        manager.cancelConnect(channel, listener);
        manager.removeGroup(channel, listener);
    }

    final void requestConnectionInfo() {
        manager.requestConnectionInfo(channel, this::onConnectionInfo);
    }

    private void onConnectionInfo(final WifiP2pInfo info) {
        Log.d(TAG, "requestConnectionInfo: " + info);

        if (!connectedToOwner) {
            connectedToOwner = true;
            openSocketAsync(info.groupOwnerAddress);
        }
    }

    private void openSocketAsync(InetAddress address) {
        // Socket connect blocks, so it runs on its own thread.
        new Thread(() -> connectSocket(address)).start();
    }

    private void connectSocket(InetAddress address) {
        try {
            InetSocketAddress serverAddress = new InetSocketAddress(address, 5050);
            Socket socket = new Socket();
            // The short read timeout is in force while ClientSession is constructed; the long one
            // covers the packet stream afterwards.
            socket.setSoTimeout(TimeoutConfig.SHORT_TIMEOUT_MS);
            socket.connect(serverAddress);
            socketConnection = new ClientSession(socket);
            socket.setSoTimeout(TimeoutConfig.LONG_TIMEOUT_MS);
            Log.d(TAG, "Connected to server");

            if (connectionListener != null) {
                connectionListener.onReady();
            }

        } catch (IOException e) {
            // Any IOException, timeouts included, ends the attempt with onFailed.
            Log.e(TAG, "Server connection error", e);

            if (connectionListener != null) {
                connectionListener.onFailed();
            }
        }
    }

    private void attachMessageReader(PacketConnection connection) {
        connection.setListener(new PacketConnection.PacketListener() {

            // Parser state for the packet stream; at most one of stateUpdate, savingPicture,
            // frameIncoming decides where data goes, checked in that order.
            boolean stateUpdate, frameIncoming, savingPicture;
            // buffer only grows; filled counts valid bytes and is reset after each full frame or
            // snapshot so the array is reused.
            byte[] buffer;
            int filled;

            // Applied to every decoded frame, so a 640x480 frame comes out 480x640.
            final Matrix rotation = new Matrix();
            {
                rotation.setRotate(90);
            }


            @Override
            public void onAction(byte code, byte param) {
                // Code 15 routes the next data to a state snapshot; code 13 with param 2 switches
                // to frames and requests more, any other param switches to saving a photo; code 12
                // marks frame data; codes 2 (while a frame is expected) and 11 send request 10.
                if (15 == code) {
                    stateUpdate = true;
                }

                if (13 == code) {
                    if (2 == param) {
                        frameIncoming = true;
                        connection.sendRequest((byte) 10);
                        callbacks.onPreviewChanged(false);

                    } else {
                        savingPicture = true;
                        frameIncoming = false;

                        callbacks.onPreviewChanged(true);
                    }
                }

                if (12 == code) {
                    frameIncoming = true;
                }

                if (2 == code && frameIncoming) {
                    connection.sendRequest((byte) 10);
                }

                if (11 == code) {
                    connection.sendRequest((byte) 10);
                }
            }

            @Override
            public void onData(Packet packet, boolean last) {
                // State snapshots take priority over photo data, which takes priority over frames.
                if (stateUpdate) {
                    appendChunk(packet);

                    if (last) {
                        // Later snapshots shift currentState into previousState before it is
                        // overwritten, so hasChanged compares consecutive snapshots.
                        if (firstFrame) {
                            firstFrame = false;
                        } else {
                            System.arraycopy(currentState, 0, previousState, 0, previousState.length);
                        }

                        // Only the first four bytes of the assembled data become the new state.
                        System.arraycopy(buffer, 0, currentState, 0, currentState.length);
                        applyStateChanges();

                        resetBuffer();
                        stateUpdate = false;
                        connection.sendRequest((byte) 10);
                    }

                } else if (savingPicture) {
                    // getLength is used as an end index within getData, so offset 4 and length 100
                    // writes 96 bytes.
                    photoStorage.writeChunk(packet.getData(), packet.getOffset(), packet.getLength() - packet.getOffset(), last);

                    if (last) {
                        savingPicture = false;
                        // After the last chunk the camera gets code 13 with param 1 and the
                        // callback gets the newest saved file.
                        connection.sendRequestWithParam((byte) 13, (byte) 1);
                        callbacks.onPhotoSaved(getPhotoUri());
                    }

                } else if (frameIncoming) {
                    appendChunk(packet);

                    if (last) {
                        // decodeByteArray returns null for undecodable data; then no frame is
                        // delivered, but the buffer still resets and queued commands still go out.
                        Bitmap frame = BitmapFactory.decodeByteArray(buffer, 0, filled);
                        if (null != frame) {
                            Bitmap rotated = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), rotation, true);
                            callbacks.onFrameReceived(rotated);
                            frame.recycle();
                        }
                        frameIncoming = false;

                        resetBuffer();

                        // Queued commands are sent in the order mode, flash, timer, capture, then
                        // request 14; each is cleared so it goes out once.
                        if (pendingMode != -1) {
                            connection.sendRequestWithParam((byte) 11, pendingMode);
                            pendingMode = -1;
                        }

                        if (pendingFlash != -1) {
                            connection.sendRequestWithParam((byte) 16, pendingFlash);
                            pendingFlash = -1;
                        }

                        if (pendingTimer != -1) {
                            connection.sendRequestWithParam((byte) 17, pendingTimer);
                            pendingTimer = -1;
                        }

                        if (pendingCapture) {
                            pendingCapture = false;
                            connection.sendRequest((byte) 13);
                        }

                        connection.sendRequest((byte) 14);
                    }
                }
            }

            void appendChunk(Packet packet) {
                // max uses filled plus getLength, at least the bytes copied: filled 100, offset 4,
                // length 50 grows buffer to 150 and copies 46 bytes.
                int max = filled + packet.getLength();

                if (null == buffer){
                    buffer = new byte[max];
                } else if(max > buffer.length) {
                    buffer = Arrays.copyOf(buffer, max);
                }

                int packetSize = packet.getLength() - packet.getOffset();
                System.arraycopy(packet.getData(), packet.getOffset(), buffer, filled, packetSize);
                filled += packetSize;
            }


            void resetBuffer() {
                filled = 0;
            }


            @Override
            public void onClosed() {
                // Closing the stream tears down the Wi-Fi Direct group with no follow-up.
                resetGroup(null);
            }
        });
        connection.startReading();
    }


    // Notifies the callbacks about every state byte that differs from the previous snapshot.
    private void applyStateChanges() {
        if (hasChanged(0)) {
            callbacks.onModeChanged(currentState[0]);
        }
        if (hasChanged(1)) {
            // Flash and like count as on only for byte value 1.
            boolean value = (currentState[1] == 1);
            callbacks.onFlashChanged(value);
        }

        if (hasChanged(2)) {
            boolean value = (currentState[2] == 1);
            callbacks.onLikeChanged(value);

            // Calls onLiked only when the like byte turns to 1.
            if (value) {
                callbacks.onLiked();
            }
        }
        if (hasChanged(3)) {
            callbacks.onTimerSecondsChanged(currentState[3]);
        }
    }

    /**
     * First snapshot {0,1,0,2} against {-1,-1,-1,-1} makes all four indexes differ, so every
     * callback fires.
     */
    private boolean hasChanged(int index) {
        return currentState[index] != previousState[index];
    }

    void registerReceiver(Context context) {
        wifiReceiver.register(context);
    }

    void unregisterReceiver(Context context) {
        wifiReceiver.unregister(context);
    }

    void connectTo(WifiP2pDevice device) {
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;
        // Intent 0 asks the framework to make the other device group owner, which is why the
        // socket targets groupOwnerAddress.
        config.groupOwnerIntent = 0;

        manager.connect(channel, config, new WifiP2pManager.ActionListener() {

            @Override
            public void onSuccess() {
                // Marks an attempt in progress so the next connection broadcast requests
                // connection info instead of resetting.
                idle = false;
                Log.d(TAG, "onSuccess: " + device.deviceName);
            }

            @Override
            public void onFailure(int reason) {
                // A refused request leaves idle unchanged.
                callbacks.onConnectFailed();
                Log.d(TAG, "onFailure: " + device.deviceName);
            }
        });
    }

    public void disconnect() {
        // Nulled first so a connectSocket still running reports neither ready nor failed.
        connectionListener = null;

        if (null != socketConnection) {
            // Reading stops before the socket closes.
            socketConnection.getConnection().stopReading();

            try {
                socketConnection.getSocket().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        stopDiscovery();
        resetGroup(null);
    }

    private void stopDiscovery() {
        if (discoverListener != null) {
            manager.stopPeerDiscovery(channel, discoverListener);
        }
    }


    Uri getPhotoUri() {
        File photo = photoStorage.getLatestPicture();
        // Null when PictureSaver has no saved picture.
        return (null == photo) ? null : Uri.fromFile(photo);
    }

    void requestCapture() {
        // Sent after the next complete frame.
        pendingCapture = true;
    }

    void setPendingMode(byte mode) {
        // Nothing is queued if the camera already reports that mode.
        if (currentState[0] != mode) {
            pendingMode = mode;
        }
    }

    void toggleFlash() {
        // State byte 1 is the camera's flash flag; queues the opposite of it.
        this.pendingFlash = (currentState[1] == 1) ? (byte) 0 : 1;
    }

    /**
     * Steps the timer 0 to 2 to 4 to 0; any other current value queues nothing.
     */
    void cycleTimer() {
        byte current = currentState[3];

        if (current == 0) {
            pendingTimer = 2;

        } else if (current == 2) {
            pendingTimer = 4;

        } else if (current == 4) {
            pendingTimer = 0;
        }
    }


    private interface ConnectionListener {

        void onReady();

        void onFailed();
    }
}
