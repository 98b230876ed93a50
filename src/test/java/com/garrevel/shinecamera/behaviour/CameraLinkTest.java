/*
 * Runs the camera screen (ServerControlActivity) and the remote screen (ClientControlActivity) in
 * one Robolectric process and drives both through their views. Before each test, a sticky
 * broadcast reports Wi-Fi Direct as enabled and StandInWifiP2pManager is given one available peer,
 * so discovery on the remote lists exactly one device. The await helper alternates main-looper
 * time with real sleeps, because results cross between other threads and the main looper before a
 * view changes. Screens a test builds are kept in the two controller fields, so the teardown can
 * pause, stop and destroy them.
 */
package com.garrevel.shinecamera.behaviour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.behaviour.client.ClientControlActivity;
import com.garrevel.shinecamera.behaviour.server.ServerControlActivity;
import com.garrevel.shinecamera.tools.AppPreferences;
import com.garrevel.shinecamera.util.PictureDirectory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.host.StandInCamera;
import stubs.host.StandInSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "I capture" and "I am captured" on one host, joined over loopback through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraLinkTest {

    /**
     * Application context used for broadcasts, string resources and system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stay null when a test never builds that side; the teardown skips null controllers.
     */
    private ActivityController<ServerControlActivity> camera;
    private ActivityController<ClientControlActivity> remote;

    @Before
    public void wifiDirectIsOnAndFindsTheCamera() {
        // Sticky, so a receiver that either activity registers later still gets the enabled state
        // when it registers.
        context.sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        // connectRemote depends on this single peer: it waits for a count of exactly 1 and taps
        // item 0.
        stubs.host.StandInWifiP2pManager.setPeers(device(WifiP2pDevice.AVAILABLE));
    }

    @After
    public void closeBothScreens() {
        // The remote is closed before the camera, and the closing idle runs what the destruction
        // posted before the next test starts.
        for (ActivityController<?> screen : new ActivityController<?>[]{remote, camera}) {
            if (screen != null) screen.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The status decides what the receivers see: AVAILABLE in a peer list is a device that can be
     * joined, while AVAILABLE in a this-device broadcast is a device in no group.
     */
    private static WifiP2pDevice device(int status) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = "Camera phone";
        device.deviceAddress = "02:00:00:00:00:01";
        device.status = status;
        return device;
    }

    /** Lets time pass, on the host's clock too, until the condition holds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms looper time plus 10 ms of real sleep, so roughly 10 seconds
        // of each before failing with, for example, "no frame drawn". The check comes after the
        // idle and before the sleep, so a condition already true after the first idle returns
        // without sleeping.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("no " + what);
    }

    private static void click(Activity activity, int id) {
        // Idling after the click runs the handlers it posted before the caller checks anything.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int icon(Activity activity, int id) {
        // Compares icons by the resource id their drawable was created from, so a test can assert
        // which drawable is shown.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the views a fixed 480 by 800 size; the frame's centre pixel is later read at (240,
     * 400).
     */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    private static File[] pictures() {
        // A missing folder gives null, which becomes an empty array. Since names follow the second
        // of saving, sorting puts the older picture first.
        File[] files = new File(PictureDirectory.getPicturesDirectory(), "RemoteCamera").listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    /**
     * Starts the remote, waits for discovery to list the one peer, checks its label and taps it;
     * the caller awaits whatever the connection leads to.
     */
    private ClientControlActivity connectRemote() throws InterruptedException {
        remote = Robolectric.buildActivity(ClientControlActivity.class).setup();
        ClientControlActivity phone = remote.get();
        ListView peers = (ListView) phone.findViewById(R.id.lvDevices);
        await("peer listed", () -> peers.getCount() == 1);
        assertEquals("Camera phone", peers.getAdapter().getItem(0));
        peers.performItemClick(null, 0, 0);
        return phone;
    }

    @Test
    public void theRemoteWatchesControlsAndSavesWhatTheCameraTakes() throws Exception {
        AppPreferences.getEditor().putBoolean("preferences.SAVE_ON_CAPTURED", false).commit();
        camera = Robolectric.buildActivity(ServerControlActivity.class).setup();
        ServerControlActivity cameraPhone = camera.get();
        ClientControlActivity phone = connectRemote();
        await("stream view", () -> phone.findViewById(R.id.vgStreamContainer).getVisibility() == View.VISIBLE);
        layout(phone);
        StandInSurfaceView stream = Shadow.extract(phone.findViewById(R.id.bsvStream));
        // deliverPreviewFrame is called on every poll, and the await ends only when that call
        // returns true and the surface has posted a frame.
        await("frame drawn", () -> StandInCamera.deliverPreviewFrame() && stream.getPostedFrame() != null);
        int pixel = stream.getPostedFrame().getPixel(240, 400);
        // The centre pixel's green channel must lie within 8 of 128.
        assertEquals(128, Color.green(pixel), 8);

        ToggleButton high = (ToggleButton) phone.findViewById(R.id.btnHighQuality);
        click(phone, R.id.btnHighQuality);
        // Each poll also pushes a preview frame, so the check passes only once the toggle is on
        // and a frame could be delivered.
        await("high quality", () -> high.isChecked() && StandInCamera.deliverPreviewFrame());
        // The two quality toggles exclude each other: checking high must uncheck low.
        assertTrue(!((ToggleButton) phone.findViewById(R.id.btnLowQuality)).isChecked());
        click(phone, R.id.ivFlashLight);
        await("flash", () -> icon(phone, R.id.ivFlashLight) == R.drawable.ic_flash_on);
        // The flash state set from the remote must also show on the camera.
        assertEquals(R.drawable.ic_flash_on, icon(cameraPhone, R.id.ivFlashLight));
        click(phone, R.id.vgTimerDuration);
        String twoSeconds = "2" + context.getString(R.string.timer_duration);
        // One tap on the timer gives "2" plus the timer_duration suffix, and the camera must show
        // the same text.
        await("timer", () -> text(phone, R.id.tvTimerDuration).equals(twoSeconds));
        assertEquals(twoSeconds, text(cameraPhone, R.id.tvTimerDuration));
        // This tap goes the other way, from the camera to the remote.
        click(cameraPhone, R.id.ivLike);
        await("like", () -> icon(phone, R.id.ivLike) == R.drawable.ic_favorite_active);

        // For each shot, the test waits until the camera shows "2", advances the looper 2 seconds
        // to run the countdown out, then waits until the nth file exists, the remote's progress
        // bar is gone and a thumbnail is set.
        for (int shot = 1; shot <= 2; shot++) {
            click(phone, R.id.btnTakePicture);
            await("countdown", () -> text(cameraPhone, R.id.tvRemainedTime).equals("2"));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // A per-round final copy, since the lambda cannot capture the changing loop variable.
            int saved = shot;
            await("picture saved", () -> pictures().length == saved
                    && phone.findViewById(R.id.pbWaitPicture).getVisibility() == View.GONE);
            await("thumbnail", () -> ((ImageView) phone.findViewById(R.id.ivPhotoPreview)).getDrawable() != null);
            // Pictures are named by the second they were saved in.
            Thread.sleep(1100);
        }
        // The second of the two sorted files, which is the newer picture.
        File newest = pictures()[1];
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size is read; the product matches 2592 by 1944 in
        // either orientation.
        size.inJustDecodeBounds = true;
        byte[] jpeg = Files.readAllBytes(newest.toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
        assertEquals(2592 * 1944, size.outWidth * size.outHeight);
        click(phone, R.id.ivPhotoPreview);
        // Tapping the thumbnail must start a VIEW intent whose data is the file URI of the newest
        // picture.
        Intent viewer = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(newest), viewer.getData());

        // The camera going away ends the remote's screen.
        context.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, device(WifiP2pDevice.AVAILABLE)));
        // The remote is connected to the camera at this point, and this-device becoming AVAILABLE
        // is taken as the camera leaving, so the remote finishes.
        await("remote closed", phone::isFinishing);
        // The same broadcast reaches the camera, which must show the device name it carries.
        assertEquals("Camera phone", text(cameraPhone, R.id.tvDeviceName));
    }

    @Test
    public void aFailedConnectionShowsTheToastAndAnEmptyListAgain() throws Exception {
        ClientControlActivity phone = connectRemote();
        // Emptying the peers after the tap leaves nothing to connect to, so the connection fails.
        stubs.host.StandInWifiP2pManager.setPeers();
        String notConnected = context.getString(R.string.client_control_not_connected);
        await("toast", () -> notConnected.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the list is empty again and the "find devices" text is shown again.
        assertEquals(0, ((ListView) phone.findViewById(R.id.lvDevices)).getCount());
        assertEquals(View.VISIBLE, phone.findViewById(R.id.tvFindDevices).getVisibility());
    }

    @Test
    public void aGroupThatCannotBeCreatedShowsTheDialogWhoseOkClosesTheCamera() {
        // The next WifiP2pManager action fails with ERROR, so the camera's group creation during
        // setup fails.
        shadowOf((WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE)).setNextActionFailure(WifiP2pManager.ERROR);
        camera = Robolectric.buildActivity(ServerControlActivity.class).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.server_control_server_not_created),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's positive button must finish the camera screen.
        assertTrue(camera.get().isFinishing());
    }
}
