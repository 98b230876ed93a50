package com.garrevel.shinecamera.behaviour.server;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseFragment;
import com.garrevel.shinecamera.tools.AppPreferences;
import com.garrevel.shinecamera.tools.PictureSaver;
import com.garrevel.shinecamera.tools.camera.CameraController;
import com.garrevel.shinecamera.tools.camera.JpegEncoder;
import com.garrevel.shinecamera.tools.network.ClientSession;
import com.garrevel.shinecamera.tools.network.PacketConnection;
import com.garrevel.shinecamera.tools.network.SocketServer;
import com.garrevel.shinecamera.tools.network.TimeoutConfig;
import com.garrevel.shinecamera.tools.watermark.Watermarker;
import com.garrevel.shinecamera.util.Network;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Camera server screen. It streams JPEG preview frames to connected clients, takes a picture on
 * the local button or on a client's request, and shares control state with every client through
 * the status bytes.
 */
public class ServerControlFragment extends BaseFragment implements WifiP2pCallbacks {

    @BindView(R.id.swCamera)
    SurfaceView swCamera;

    @BindView(R.id.tvSelfIp)
    TextView tvSelfIp;

    @BindView(R.id.tvDeviceName)
    TextView tvDeviceName;

    @BindView(R.id.ivPhotoPreview)
    ImageView ivPhotoPreview;

    @BindView(R.id.ivFlashLight)
    ImageView ivFlashLight;

    @BindView(R.id.ivLike)
    ImageView ivLike;

    @BindView(R.id.tvTimerDuration)
    TextView tvTimerDuration;

    @BindView(R.id.tvRemainedTime)
    TextView tvRemainedTime;

    private JpegEncoder jpegEncoder;

    private Watermarker watermarker;

    private CameraController cameraController;
    WifiP2pController server;
    SocketServer socketServer;
    private int previewIconSize;
    private ArrayList<ClientSession> clients;
    private boolean saveOnCaptured;
    private boolean applyWatermark;
    /**
     * Last encoded preview frame. It stays null until a frame arrives while at least one client is
     * connected, and nothing here clears it afterwards.
     */
    private byte[] latestJpeg;

    private static final String TAG = ServerControlFragment.class.getSimpleName();
    private PictureSaver photoSaver;
    private byte[] capturedPicture;
    private boolean sendToAll;
    private boolean sendPictureInstantly;
    /**
     * Set when a capture is scheduled. While set, requestPicture ignores further requests until
     * resetPendingFlags runs.
     */
    private boolean photoPending;
    /**
     * Set after a capture so that the next frame request (action 10) from an eligible client gets
     * the picture instead of a preview frame.
     */
    private boolean sendPending;
    /**
     * -1 means the capture came from the local button. Otherwise it is the client's position in
     * clients at the time of the request.
     */
    private int selectedClientIndex = -1;
    // [0] preview mode, [1] flash, [2] like, [3] timer seconds
    private byte[] status;
    private Handler handler;
    private Runnable takePictureRunnable;
    private Runnable countdownRunnable;
    private long remainedSeconds;
    private boolean paused;

    public static ServerControlFragment newInstance() {
        return new ServerControlFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewIconSize = (int) getResources().getDimension(R.dimen.preview_icon_size);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_server_control;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().hideToolbar();
        showSelfIp();
        saveOnCaptured = AppPreferences.getPreferences().getBoolean("preferences.SAVE_ON_CAPTURED", true);
        applyWatermark = AppPreferences.getPreferences().getBoolean("preferences.APPLY_WATERMARK", true);
        sendToAll = AppPreferences.getPreferences().getBoolean("preferences.SEND_TO_ALL", true);
        sendPictureInstantly = AppPreferences.getPreferences().getBoolean("preferences.SEND_PICTURE_INSTANTLY", true);
        // All zeros at start: preview mode 0, flash off, no like, no timer.
        status = new byte[4];

        handler = new Handler();
        takePictureRunnable = this::takePicture;
        countdownRunnable = this::updateCountdown;

        // Initial capacity 7, the same count that is passed to SocketServer below.
        clients = new ArrayList<>(7);

        photoSaver = new PictureSaver(getContext(), getString(R.string.photo_folder), getString(R.string.photo_file_prefix));

        server = new WifiP2pController(this, getContext(), photoSaver);

        jpegEncoder = new JpegEncoder();
        boolean streamHighQuality = AppPreferences.getPreferences().getBoolean("preferences.HIGH_QUALITY_STREAM", true);
        // Quality of the streamed preview frames only, not of captured pictures.
        jpegEncoder.setQuality(streamHighQuality ? 85 : 60);

        watermarker = new Watermarker(getContext(), R.mipmap.ic_launcher);

        cameraController = new CameraController(swCamera);
        // The encoder needs the current preview size and format before encode() can work, so each
        // preview format change updates it.
        cameraController.setPreviewFormatListener((width, height, format) -> applyEncoderSettings(width, height, format) );
        cameraController.setPictureListener(this::onPictureCaptured);

        // Constructed here but started only in acceptClients, after the peer group is created.
        socketServer = new SocketServer(7, TimeoutConfig.SHORT_TIMEOUT_MS, 5050);

        setFrameListener();

        // Shows the latest saved photo as a thumbnail as soon as the screen opens.
        this.onPhotoSaved(server.getPhotoUri());
    }

    final void takePicture() {
        cameraController.capturePicture();
    }

    /**
     * Shows one number per second. Example: timer 3 shows 3, 2, 1 at 0, 1 and 2 s, then hides at 3
     * s, when the capture also fires.
     */
    final void updateCountdown() {
        if (remainedSeconds > 0) {
            tvRemainedTime.setVisibility(View.VISIBLE);
            tvRemainedTime.setText(String.valueOf(remainedSeconds));
            remainedSeconds -= 1;
            handler.postDelayed(countdownRunnable, TimeUnit.SECONDS.toMillis(1));
        } else {
            tvRemainedTime.setVisibility(View.GONE);
        }
    }

    private void applyEncoderSettings(int width, int height, int format) {
        jpegEncoder.setWidth(width);
        jpegEncoder.setHeight(height);
        jpegEncoder.setFormat(format);
    }

    private void onPictureCaptured(byte[] picture) {
        swCamera.setVisibility(View.GONE);
        cameraController.start();
        swCamera.setVisibility(View.VISIBLE);
        // The watermark goes on before saving and before sending, so both copies carry it.
        capturedPicture = applyWatermark ? watermarker.addWatermark(picture) : picture;
        if (saveOnCaptured) {
            photoSaver.savePicture(capturedPicture);
            onPhotoSaved(server.getPhotoUri());
        }

        // photoPending stays set only when sendPending is raised. In that case resetPendingFlags
        // clears both once the picture round ends.
        boolean sendOnlySelected = !sendToAll && -1 == selectedClientIndex;
        if (sendOnlySelected) {
            photoPending = false;
        } else if (sendPictureInstantly) {
            sendPending = true;
        } else {
            photoPending = false;
        }
    }

    private void showSelfIp() {
        this.tvSelfIp.setText(Network.getSelfIp());
    }

    private void setFrameListener() {
        cameraController.setFrameListener(this::encodeJpegFrame);
    }

    /**
     * Frames are encoded only while someone is connected to receive them.
     */
    private void encodeJpegFrame(byte[] frame) {
        if (!clients.isEmpty()) {
            latestJpeg = jpegEncoder.encode(frame);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraController.start();
        swCamera.setVisibility(View.VISIBLE);
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraController.stop();
        swCamera.setVisibility(View.GONE);
        paused = true;
    }

    @Override
    public void onDestroyView() {
        // Drops a scheduled capture so takePicture cannot run after the views are gone.
        handler.removeCallbacks(takePictureRunnable);
        socketServer.stop();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        server.release();
        if (null != socketServer) socketServer.stop();
        // Stops reading on each client so no more packets reach this fragment's listeners.
        for(int i = 0; i < clients.size(); i++) {
            clients.get(i).getConnection().stopReading();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Registration here is paired with unregister in onStop.
        server.register(getContext());
        super.onStart();
    }

    @Override
    public void onStop() {
        server.unregister(getContext());
        super.onStop();
    }

    @Override
    public void onThisDeviceChanged(WifiP2pDevice device) {
        this.tvDeviceName.setText(device.deviceName);
        this.showSelfIp();
    }

    @Override
    public void onCreateGroupFailed() {
        Runnable showDialog = this::showServerNotCreatedDialog;
        // The dialog is shown only while the activity is resumed; otherwise it is deferred until
        // the activity is ready.
        if (this.getBaseActivity().isActivityResumed()) {
            showDialog.run();
        } else {
            this.postWhenReady(showDialog);
        }
    }

    final void showServerNotCreatedDialog() {
        new AlertDialog.Builder(getContext())
            .setMessage(R.string.server_control_server_not_created)
            .setPositiveButton(android.R.string.ok, this::onDialogDismissed)
            .setCancelable(false)
            .create()
            .show();
    }

    private void onDialogDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The screen has no use without a group, so the activity closes.
        getActivity().finish();
    }

    @Override
    public void onCreateGroupSucceeded() {
        this.acceptClients();
    }

    private void acceptClients() {
        // Starts the server only once. Accepting and peer discovery begin only after it has
        // started.
        if (!socketServer.isRunning()) {
            socketServer.start(new SocketServer.StartCallback() {
                @Override
                public void onStarted() {
                    socketServer.startAccepting(socket -> addClient(socket));
                    server.discoverPeers();
                }

                @Override
                public void onFailed() {
                    // Retries with the same callback until the start succeeds.
                    socketServer.start(this);
                }
            });
        }
    }

    /**
     * Wraps an accepted socket in a session, wires up the packet protocol and sends the current
     * status straight away. If setup throws, a toast is shown and the client is not kept.
     */
    void addClient(Socket client) {
        try {
            client.setSoTimeout(TimeoutConfig.LONG_TIMEOUT_MS);
            ClientSession clientSession = new ClientSession(client);
            clients.add(clientSession);
            PacketConnection connection = clientSession.getConnection();
            connection.setListener(new PacketConnection.PacketListener() {
                @Override
                public void onAction(byte action, byte param) {
                    // Incoming actions: 14 status request, 13 ready (param 1) or picture request,
                    // 10 frame request, 11 preview mode, 16 flash, 17 timer. Replies: 15 status,
                    // 12 preview frame, 13 picture.
                    if(14 == action) {
                        connection.sendRequestWithData((byte) 15, status);
                    } else if (13 == action) {
                        if(1 == param) {
                            clientSession.setActive(true);
                            startStreaming();
                        } else {
                            int index = clients.indexOf(clientSession);
                            requestPicture(index);
                        }
                    } else if (10 == action) {
                        int index = clients.indexOf(clientSession);

                        boolean sendOneMode = !sendToAll && selectedClientIndex == index;
                        // Busy keeps the same client from being sent the picture twice before
                        // startStreaming clears it.
                        boolean isReadyToStream = (sendOneMode || sendToAll) && sendPending && !clientSession.isBusy();

                        if (isReadyToStream) {
                            clientSession.setBusy(true);
                            connection.sendRequestWithData((byte) 13, capturedPicture);
                        } else if (null == latestJpeg) {
                            // No encoded frame yet: header 12 without data, followed by 2.
                            connection.sendRequest((byte) 12);
                            connection.sendRequest((byte) 2);
                        } else {
                            connection.sendRequestWithData((byte) 12, latestJpeg);
                        }
                    } else if (11 == action) {
                        onPreviewModeChanged(param);
                    } else if (16 == action) {
                        onFlashStateChanged(param);
                    } else if (17 == action) {
                        onTimerSecondsChanged(param);
                    }
                }

                @Override
                public void onData(PacketConnection.Packet packet, boolean last) {

                }

                @Override
                public void onClosed() {
                    // The index is read before the session is removed, because the checks compare
                    // it with selectedClientIndex.
                    int index = clients.indexOf(clientSession);
                    if (!sendToAll && selectedClientIndex == index) startStreaming();
                    else if (clients.size() == 1 && photoPending) resetPendingFlags();

                    connection.stopReading();
                    try {
                        clientSession.getSocket().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    clients.remove(clientSession);
                }
            });

            connection.startReading();
            connection.sendRequestWithData((byte) 15, status);

            Log.d(TAG, "Client CONNECTED.");
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Не удалось создать соединение с клиентом.", Toast.LENGTH_SHORT).show();
        }
    }

    private void onTimerSecondsChanged(byte seconds) {
        // Changes that arrive while paused are dropped and not stored in status. The listener
        // calls this, so the view update is posted to the UI thread.
        if (!paused) {
            status[3] = seconds;
            getActivity().runOnUiThread(() -> showTimerDuration(seconds));
        }
    }

    void showTimerDuration(byte value) {
        // Example: 5 shows "5" followed by the timer_duration text; 0 shows the text alone.
        if (value == 0) {
            this.tvTimerDuration.setText(R.string.timer_duration);
        } else {
            this.tvTimerDuration.setText(String.format("%s%s", value, getString(R.string.timer_duration)));
        }
    }

    private void onFlashStateChanged(byte flag) {
        if (!paused) {
            status[1] = flag;
            boolean flashEnabled = 1 == flag;
            cameraController.setFlashOn(flashEnabled);
            this.updateFlashIcon(flashEnabled);
        }
    }

    protected void updateFlashIcon(boolean flashEnabled) {
        Drawable flashIcon = flashEnabled ?
            AppCompatResources.getDrawable(getContext(), R.drawable.ic_flash_on) :
            AppCompatResources.getDrawable(getContext(), R.drawable.ic_flash_off);
        getActivity().runOnUiThread(() -> setFlashIcon(flashIcon));
    }

    void setFlashIcon(Drawable icon) {
        ivFlashLight.setImageDrawable(icon);
    }

    /**
     * Synchronized because client listeners call it. With sendToAll it waits until every client
     * has reported ready, then resets each session and sends 13 with param 2. It always clears the
     * pending flags.
     */
    private synchronized void startStreaming() {
        if (sendToAll) {
            for (int i = 0; i < clients.size(); i++)
                if (!clients.get(i).isActive()) return;

            for (int i = 0; i < clients.size(); i++) {
                ClientSession clientSession = clients.get(i);
                clientSession.setBusy(false);
                clientSession.setActive(false);
                clientSession.getConnection().sendRequestWithParam((byte) 13, (byte) 2);
            }
        } else if (selectedClientIndex < clients.size()) {
            ClientSession session = clients.get(selectedClientIndex);
            session.setBusy(false);
            session.setActive(false);
            session.getConnection().sendRequestWithParam((byte) 13, (byte) 2);
        }
        this.resetPendingFlags();
    }

    private void resetPendingFlags() {
        sendPending = false;
        photoPending = false;
    }

    private void onPreviewModeChanged(byte mode) {
        if (!paused) {
            getActivity().runOnUiThread(() -> setPreviewMode(mode));
        }
    }

    void setPreviewMode(byte mode) {
        // Acts only on an actual change. The surface stays hidden while the size mode is switched.
        if (cameraController.getSizeMode() != mode) {
            status[0] = mode;
            swCamera.setVisibility(View.GONE);
            cameraController.setSizeMode(mode);
            swCamera.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btnTakePicture)
    protected void onTakePictureClick(View v) {
        this.requestPicture(-1);
    }

    private void requestPicture(int clientIndex) {
        // Ignored while paused, with no clients, or while a capture is already pending.
        if (!paused && !clients.isEmpty() && !photoPending) {
            photoPending = true;
            selectedClientIndex = clientIndex;

            long timerMs = TimeUnit.SECONDS.toMillis(status[3]);
            // A timer of 0 posts the capture at once with no countdown. A timer of 5 fires it
            // after 5000 ms.
            handler.postDelayed(takePictureRunnable, timerMs);
            if (timerMs > 0) {
                remainedSeconds = status[3];
                handler.post(countdownRunnable);
            }
        }
    }

    @OnClick(R.id.ivLike)
    protected void onLikeClick(View v) {
        // Toggles between 0 and 1. Clients see the new value with the next status reply.
        boolean like = status[2] == 1;
        status[2] = (byte) (like ? 0 : 1);
    }

    public void onPhotoSaved(Uri photoUri) {
        // Posts to the UI thread so it can be called from any thread.
        getBaseActivity().runOnUiThread(() -> showPhotoPreview(photoUri));
    }

    private void showPhotoPreview(Uri photoUri) {
        Picasso.with(getContext())
            .load(photoUri)
            .resize(previewIconSize, previewIconSize)
            .centerCrop()
            .into(ivPhotoPreview);
    }

    @OnClick(R.id.ivPhotoPreview)
    protected void onPhotoPreviewClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(server.getPhotoUri(), "image/*");
        startActivity(intent);
    }

}
