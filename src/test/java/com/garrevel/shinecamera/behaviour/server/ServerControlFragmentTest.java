/*
 * Drives the camera-side screen end to end through the socket protocol that remote clients use.
 * Each test builds ServerControlActivity with Wi-Fi P2P reported as enabled, then connects one or
 * more Remote clients to port 5050 on loopback. Each Remote asks for frames until a picture
 * arrives. The first test uses the default settings and expects a shutter press to send every
 * remote the same watermarked picture, which is also saved to disk. The second test turns the
 * three settings off and expects only the remote that asked to receive the picture, unsaved and
 * unmarked. The main looper is idled while waiting, so the activity's main-thread work keeps
 * running.
 */
package com.garrevel.shinecamera.behaviour.server;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.p2p.WifiP2pManager;

import com.garrevel.shinecamera.R;
import com.garrevel.shinecamera.tools.AppPreferences;
import com.garrevel.shinecamera.tools.network.ClientSession;
import com.garrevel.shinecamera.tools.network.PacketConnection;
import com.garrevel.shinecamera.util.PictureDirectory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.host.StandInCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The camera's choices when a picture is taken, seen by remotes that speak its protocol. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerControlFragmentTest {

    /**
     * Created by openCamera at the start of each test and taken through the rest of its lifecycle
     * by closeCamera after it.
     */
    private ActivityController<ServerControlActivity> camera;

    /** A remote: each reply to 10 is "frame" or the picture's bytes. */
    static class Remote implements PacketConnection.PacketListener {
        /**
         * Holds action packets as "action/param" strings and whole data payloads as byte arrays,
         * in arrival order. The listener callbacks fill it and take drains it.
         */
        final LinkedBlockingQueue<Object> packets = new LinkedBlockingQueue<>();
        /**
         * Collects the pieces of one data payload until its last piece arrives.
         */
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final PacketConnection connection;

        /**
         * Retries the connection every 10 ms and gives up with the last IOException on the 501st
         * failure. Each try idles the main looper first, so the activity can make progress on its
         * side between attempts.
         */
        Remote() throws Exception {
            Socket socket = null;
            for (int i = 0; socket == null; i++) {
                ShadowLooper.idleMainLooper();
                try {
                    socket = new Socket(InetAddress.getLoopbackAddress(), 5050);
                } catch (IOException notYet) {
                    if (i == 500) throw notYet;
                    Thread.sleep(10);
                }
            }
            // The listener is set before reading starts, so the first packets reach this remote.
            connection = new ClientSession(socket).getConnection();
            connection.setListener(this);
            connection.startReading();
            // The first packet must be action 15 with param 0. The packet after it is read and
            // discarded, so later takes start at the replies to this remote's own requests.
            assertEquals("15/0", take());
            take();
        }

        @Override
        public void onAction(byte action, byte param) {
            // The bytes are joined as decimal numbers; for example, action 13 with param 0 becomes
            // "13/0", the same form next and the constructor compare against.
            packets.add(action + "/" + param);
        }

        @Override
        public void onData(PacketConnection.Packet packet, boolean last) {
            // Copies the bytes from getOffset() up to getLength(); for example, offset 4 and
            // length 100 append 96 bytes.
            data.write(packet.getData(), packet.getOffset(), packet.getLength() - packet.getOffset());
            // Only a complete payload is queued, and the buffer is reset so the next payload
            // starts empty.
            if (last) {
                packets.add(data.toByteArray());
                data.reset();
            }
        }

        @Override
        public void onClosed() {
        }

        /**
         * Polls up to 500 times for 10 ms each, about five seconds in all. It idles the main
         * looper before each poll so main-thread work that sends packets is not stalled by the
         * wait.
         */
        Object take() throws InterruptedException {
            for (int i = 0; i < 500; i++) {
                ShadowLooper.idleMainLooper();
                Object packet = packets.poll(10, TimeUnit.MILLISECONDS);
                if (packet != null) return packet;
            }
            throw new AssertionError("no packet");
        }

        /**
         * Sends request 10 and reads the header. A "12/0" header must be followed by "2/0" and
         * counts as a frame. Any other header must be "13/0", and the next queued item is
         * returned, which is the picture bytes.
         */
        Object next() throws InterruptedException {
            connection.sendRequest((byte) 10);
            Object header = take();
            if ("12/0".equals(header)) {
                assertEquals("2/0", take());
                return "frame";
            }
            assertEquals("13/0", header);
            return take();
        }

        /** Asks for the next frames until the picture comes. */
        byte[] picture() throws InterruptedException {
            // Gives up after 500 requests, each of which may itself wait up to five seconds in
            // take.
            for (int i = 0; i < 500; i++) {
                Object reply = next();
                if (reply instanceof byte[]) return (byte[]) reply;
            }
            throw new AssertionError("no picture");
        }
    }

    /** With the settings never saved, or all three switched off. */
    private void openCamera(boolean switchedOff) {
        if (switchedOff) {
            AppPreferences.getEditor().putBoolean("preferences.SEND_TO_ALL", false)
                    .putBoolean("preferences.SAVE_ON_CAPTURED", false)
                    .putBoolean("preferences.APPLY_WATERMARK", false).commit();
        }
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        camera = Robolectric.buildActivity(ServerControlActivity.class).setup();
    }

    @After
    public void closeCamera() {
        camera.pause().stop().destroy();
    }

    /**
     * Returns null when the folder does not exist; the second test relies on this to show that
     * nothing was written.
     */
    private static File[] saved() {
        return new File(PictureDirectory.getPicturesDirectory(), "RemoteCamera").listFiles();
    }

    /**
     * The picture must be full size, 2592 wide. The sampled point is (2592 - 310 + 103, 1944 - 310
     * + 103), which is (2385, 1737), with 103 being half of 207 rounded down.
     */
    private static int cornerOf(byte[] jpeg) {
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(2592, picture.getWidth());
        // The middle of the watermark: 207 px (8% of the width), its top left 310 px in from the corner.
        return picture.getPixel(2592 - 310 + 103, 1944 - 310 + 103);
    }

    @Test
    public void byDefaultTheShutterGivesEveryRemoteTheSavedWatermarkedPicture() throws Exception {
        // The three settings are left unset, so their defaults apply.
        openCamera(false);
        Remote first = new Remote();
        Remote second = new Remote();
        camera.get().findViewById(R.id.btnTakePicture).performClick();

        // Both remotes must receive byte-identical pictures, and the saved file must be the same
        // bytes. A red channel within 12 of 255 at the corner shows the watermark.
        byte[] picture = second.picture();
        assertArrayEquals(picture, first.picture());
        assertArrayEquals(picture, Files.readAllBytes(saved()[0].toPath()));
        assertEquals(0xFF, Color.red(cornerOf(picture)), 12);
    }

    @Test
    public void otherwiseOnlyTheAskerGetsThePictureAsTaken() throws Exception {
        openCamera(true);
        Remote asker = new Remote();
        Remote other = new Remote();
        // The picture is requested by this remote with request 13 rather than by the shutter
        // button.
        asker.connection.sendRequest((byte) 13);

        byte[] picture = asker.picture();
        // The other remote still gets an ordinary frame for its request, so the picture went only
        // to the asker.
        assertEquals("frame", other.next());
        // With saving off, the RemoteCamera folder is never created, so listFiles gives null.
        assertNull(saved());
        int corner = cornerOf(picture);
        // The corner matches the scene colour within 12 on red and blue, so no watermark was
        // drawn.
        assertEquals(Color.red(StandInCamera.SCENE_COLOR), Color.red(corner), 12);
        assertEquals(Color.blue(StandInCamera.SCENE_COLOR), Color.blue(corner), 12);
    }
}
