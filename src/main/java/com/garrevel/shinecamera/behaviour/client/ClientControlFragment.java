/*
 * Client side of a remote camera: it finds Wi-Fi P2P peers, connects to the one the user taps,
 * then shows the camera's frame stream and control state. The WifiP2pClient built in onViewCreated
 * reports events through the P2pCallbacks methods. Most of these post their view updates through
 * runOnUiThread, while onPeersFound and onFrameReceived touch views directly. The buttons forward
 * commands to the same controller. Its receiver is registered only between onResume and onPause.
 * stopStreaming is the shared teardown, reached from Back, onDestroyView and a remote disconnect.
 */
package com.garrevel.shinecamera.behaviour.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.base.ui.BaseContentFragment;
import com.garrevel.shinecamera.tools.views.BitmapSurfaceView;

import java.util.ArrayList;

public class ClientControlFragment extends BaseContentFragment implements BackPressHandler, P2pCallbacks {
    private static final String TAG = ClientControlFragment.class.getSimpleName();
    /**
     * Assigned in onViewCreated and used by every button, callback and lifecycle method below.
     */
    private WifiP2pClient controller;
    /**
     * Kept parallel to devicesAdapter: every add and clear touches both, so a list row's position
     * is also its index here. The capacity of 20 is only an initial size, not a limit.
     */
    private ArrayList<WifiP2pDevice> devices;
    private ArrayAdapter<String> devicesAdapter;

    @BindView (R.id.lvDevices) ListView lvDevices;
    @BindView (R.id.tvFindDevices) TextView tvFindDevices;
    @BindView (R.id.vgStreamContainer) ViewGroup vgStreamContainer;
    @BindView (R.id.bsvStream) BitmapSurfaceView bsvStream;
    @BindView (R.id.btnLowQuality) ToggleButton tbLowQuality;
    @BindView (R.id.btnMediumQuality) ToggleButton tbMediumQuality;
    @BindView (R.id.btnHighQuality) ToggleButton tbHighQuality;
    @BindView (R.id.ivPhotoPreview) ImageView ivPhotoPreview;
    @BindView (R.id.ivFlashLight) ImageView ivFlashLight;
    @BindView (R.id.ivLike) ImageView ivLike;
    @BindView (R.id.ivFavorite) ImageView ivFavorite;
    @BindView (R.id.tvTimerDuration) TextView tvTimerDuration;
    @BindView (R.id.pbWaitPicture) ProgressBar pbWaitPicture;

    /**
     * Built once and reused for every onLiked; stopStreaming cancels it.
     */
    private ScaleAnimation favoriteAnimation;
    /**
     * Edge of the square preview thumbnail, in pixels.
     */
    private int iconSize;

    public static ClientControlFragment newInstance() {
        return new ClientControlFragment();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_client_control;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDimension returns float pixels and the cast truncates them, so 48.75 becomes 48.
        iconSize = (int) getResources().getDimension(R.dimen.preview_icon_size);
        devices = new ArrayList<>(20);
        controller = new WifiP2pClient(this, getContext());
        initFavoriteAnimation();
        setupDeviceList();
    }

    public void initFavoriteAnimation() {
        // Grows the view from 1x to 3x on both axes around its own centre (pivot 0.5 of its width
        // and height) over 500 ms.
        favoriteAnimation = new ScaleAnimation(1f, 3f, 1f, 3f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        favoriteAnimation.setDuration(500);
        // ivFavorite is visible only while the animation runs and goes back to GONE at its end, so
        // the icon appears as a short pop.
        favoriteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                ivFavorite.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                ivFavorite.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
    }

    private void setupDeviceList() {
        devicesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        lvDevices.setAdapter(devicesAdapter);
        lvDevices.setOnItemClickListener((parent, view, position, id) ->
                onDeviceClick(parent, view, position, id));
    }

    /**
     * The parent, view and id arguments are unused; only position matters.
     */
    private void onDeviceClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Shows the loading state during the connect attempt; the result arrives later through
        // onConnected or onConnectFailed.
        showError();
        // position is used directly as an index into devices, which is valid only because devices
        // and the adapter are filled and cleared together.
        controller.connectTo(devices.get(position));
    }

    @Override
    public void onPeersFound(final WifiP2pDeviceList peers) {
        // Adds only peers whose MAC address is not already listed, so repeated discovery reports
        // do not duplicate rows. Peers that disappear are never removed here. The "find devices"
        // hint is hidden once the first new peer arrives.
        for (WifiP2pDevice device : peers.getDeviceList()) {
            if (!isKnownDevice(device)) {
                if (tvFindDevices.getVisibility() != View.GONE) {
                    tvFindDevices.setVisibility(View.GONE);
                }
                devices.add(device);
                devicesAdapter.add(device.deviceName);
                Log.d(TAG, "showPeers: " + device.deviceName + "  " + device.deviceAddress);
            }
        }
    }

    /**
     * Linear scan that compares deviceAddress and stops at the first match. An empty list returns
     * false.
     */
    private boolean isKnownDevice(final WifiP2pDevice device) {
        boolean result = false;
        final int size = devices.size();

        for (int i = 0; i < size; i++) {
            final String localAddress = devices.get(i).deviceAddress;

            if (localAddress.equals(device.deviceAddress)) {
                result = true;
                break;
            }

        }

        return result;
    }

    @Override
    public void onConnected() {
        // The callback may arrive off the UI thread, and showStreamView changes views, so the call
        // is posted.
        getBaseActivity().runOnUiThread(this::showStreamView);
    }

    final void showStreamView() {
        showContent();
        // Reuses onPhotoSaved with the controller's current photo Uri. This posts a thumbnail
        // load, so the preview shows the latest photo as soon as the stream appears.
        onPhotoSaved(controller.getPhotoUri());
        // Switches the layout from the device list to the full-screen stream container.
        lvDevices.setVisibility(View.GONE);
        getBaseActivity().hideToolbar();
        vgStreamContainer.setVisibility(View.VISIBLE);
        bsvStream.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPhotoSaved(final Uri photoUri) {
        getBaseActivity().runOnUiThread(() -> loadPhotoPreview(photoUri));
    }

    private void loadPhotoPreview(final Uri photoUri) {
        // Picasso loads the image asynchronously and scales it to cover an iconSize square,
        // cropping the overflow from the middle. For example, a 4000x3000 photo with iconSize 100
        // is scaled to 133x100, and the central 100x100 is kept.
        com.squareup.picasso.Picasso.with(getContext())
                .load(photoUri)
                .resize(iconSize, iconSize)
                .centerCrop()
                .into(ivPhotoPreview);
    }

    @Override
    public void onDisconnected() {
        // A remote disconnect ends the whole activity, after stopStreaming.
        getBaseActivity().runOnUiThread(this::finishActivity);
    }

    final void finishActivity() {
        stopStreaming();
        getActivity().finish();
    }

    @Override
    public void onConnectFailed() {
        getBaseActivity().runOnUiThread(this::resetOnDisconnect);
        // Discovery restarts immediately on the calling thread, while the list reset is posted, so
        // the device list is rebuilt from fresh peer reports.
        controller.startDiscovery();
    }

    final void resetOnDisconnect() {
        Toast.makeText(getContext(), R.string.client_control_not_connected, Toast.LENGTH_SHORT).show();
        tvFindDevices.setVisibility(View.VISIBLE);
        // Both collections are cleared together to keep row positions aligned with device indexes.
        devicesAdapter.clear();
        devices.clear();
        showContent();
    }

    @Override
    public void onModeChanged(final byte modeId) {
        getBaseActivity().runOnUiThread(() -> updateQualityButtons(modeId));
    }

    private void updateQualityButtons(final byte modeId) {
        // Mode ids follow onQualitySelected: 1 is medium and 2 is high. Any other value, including
        // 0, falls through to low. Exactly one button ends up checked.
        if (modeId == 1) {
            tbLowQuality.setChecked(false);
            tbMediumQuality.setChecked(true);
            tbHighQuality.setChecked(false);
        } else if (modeId == 2) {
            tbLowQuality.setChecked(false);
            tbMediumQuality.setChecked(false);
            tbHighQuality.setChecked(true);
        } else {
            tbLowQuality.setChecked(true);
            tbMediumQuality.setChecked(false);
            tbHighQuality.setChecked(false);
        }
    }

    @Override
    public void onFlashChanged(final boolean flashLight) {
        getBaseActivity().runOnUiThread(() -> updateFlashIcon(flashLight));
    }

    final void updateFlashIcon(final boolean flashLight) {
        final Drawable drawable;

        if (flashLight) {
            // AppCompatResources can inflate vector drawables on older API levels.
            drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_flash_on);
        } else {
            drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_flash_off);
        }

        ivFlashLight.setImageDrawable(drawable);
    }

    @Override
    public void onLikeChanged(final boolean liked) {
        getBaseActivity().runOnUiThread(() -> updateLikeIcon(liked));
    }

    final void updateLikeIcon(final boolean liked) {
        final Drawable drawable;

        if (liked) {
            drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_favorite_active);
        } else {
            drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_favorite_inactive);
        }

        ivLike.setImageDrawable(drawable);
    }

    @Override
    public void onLiked() {
        getBaseActivity().runOnUiThread(this::startFavoriteAnimation);
    }

    final void startFavoriteAnimation() {
        ivFavorite.startAnimation(favoriteAnimation);
    }

    @Override
    public void onTimerSecondsChanged(final byte seconds) {
        getBaseActivity().runOnUiThread(() -> updateTimerText(seconds));
    }

    private void updateTimerText(final byte seconds) {
        // Zero shows the bare label. Otherwise the number is prefixed, so 10 gives "10" followed
        // by the label text.
        if (seconds == 0) {
            tvTimerDuration.setText(R.string.timer_duration);
        } else {
            tvTimerDuration.setText(String.format("%s%s", seconds, getString(R.string.timer_duration)));
        }
    }

    @Override
    public void onPreviewChanged(final boolean isWaiting) {
        getBaseActivity().runOnUiThread(() -> updateWaitIndicator(isWaiting));
    }

    final void updateWaitIndicator(final boolean isWaiting) {
        if (isWaiting) {
            pbWaitPicture.setVisibility(View.VISIBLE);
        } else {
            pbWaitPicture.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFrameReceived(final Bitmap bitmap) {
        // Draws on the calling thread without posting. The null check covers frames that arrive
        // after the views have been unbound.
        if (bsvStream != null) {
            bsvStream.drawFrame(bitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so P2P broadcasts are received only while the
        // fragment is resumed.
        controller.registerReceiver(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.unregisterReceiver(getContext());
    }

    //region Buttons

    @OnClick protected void onQualitySelected(final ToggleButton button) {
        // A ToggleButton flips its own checked state before its click listener runs, so this flips
        // it back. The visible selection then changes only through updateQualityButtons when
        // onModeChanged reports a mode.
        button.setChecked(!button.isChecked());

        // The three buttons share this handler and are told apart by view id, mapping low, medium
        // and high to mode ids 0, 1 and 2.
        if (R.id.btnLowQuality == button.getId()) {
            controller.setPendingMode((byte) 0);
        } else if (R.id.btnMediumQuality == button.getId()) {
            controller.setPendingMode((byte) 1);
        } else if (R.id.btnHighQuality == button.getId()) {
            controller.setPendingMode((byte) 2);
        }
    }

    @OnClick protected void onFlashLight(final View view) {
        controller.toggleFlash();
    }

    @OnClick protected void onTimeDurationClick(final View view) {
        controller.cycleTimer();
    }

    @OnClick protected void onTakePictureClick(final View view) {
        controller.requestCapture();
    }

    @OnClick protected void onPhotoPreviewClick(final View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Opens the current photo through an ACTION_VIEW intent with an image MIME type, so any
        // app that views images can handle it.
        intent.setDataAndType(controller.getPhotoUri(), "image/*");
        startActivity(intent);
    }

    //endregion

    @Override
    public void onDestroyView() {
        // stopStreaming uses bsvStream, so it runs before super.onDestroyView.
        stopStreaming();
        super.onDestroyView();
    }

    @Override
    public void handleBack() {
        // ClientControlActivity calls this on Back just before it removes the fragment.
        stopStreaming();
    }

    /**
     * Shared teardown, reached from handleBack, onDestroyView and finishActivity. It ends the P2P
     * session, cancels any running like animation and stops frame drawing.
     */
    public void stopStreaming() {
        controller.disconnect();
        favoriteAnimation.cancel();
        bsvStream.stopDrawing();
    }
}
