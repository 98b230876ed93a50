package com.garrevel.shinecamera.tools.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.host.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    private final List<String> events = new ArrayList<>();
    /**
     * A fresh controller on a new SurfaceView is created for each test, as JUnit makes a new
     * instance per test method.
     */
    private final CameraController controller = new CameraController(new SurfaceView(RuntimeEnvironment.getApplication()));

    @Test
    public void eachModeTakesItsPreviewSizeWhilePicturesStayNearFiveMegapixels() {
        // Only NV21 formats get the suffix, so the expected strings also prove that each preview
        // uses NV21.
        controller.setPreviewFormatListener((w, h, format) -> events.add(w + "x" + h + (format == ImageFormat.NV21 ? " NV21" : "")));
        controller.setFrameListener(frame -> events.add("frame " + frame.length));
        controller.start();
        controller.setSizeMode((byte) 1);
        controller.setSizeMode((byte) 2);
        // The frame is checked after mode 2, so its size must match the 1920x1080 preview: 1920 *
        // 1080 * 3 / 2 = 3,110,400 bytes, the NV21 size at 12 bits per pixel.
        assertTrue(StandInCamera.deliverPreviewFrame());

        // From the phone's nine sizes, the largest ones up to two thirds of the list are kept.
        assertEquals(List.of("640x480 NV21", "800x600 NV21", "1920x1080 NV21", "frame " + 1920 * 1080 * 3 / 2), events);
        Camera.Parameters parameters = controller.camera.getParameters();
        assertEquals(1920, parameters.getPreviewSize().width);
        // 2592 x 1944 is 5,038,848 pixels, the size close to five megapixels.
        assertEquals(2592, parameters.getPictureSize().width);
        assertEquals(1944, parameters.getPictureSize().height);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
    }

    @Test
    public void sizesAboveThe1280HighOneAreDroppedAndFewerThanThreeAreAllKept() {
        String phone = StandInCamera.previewSizes;
        controller.setPreviewFormatListener((w, h, format) -> events.add(w + "x" + h));
        try {
            // The two sizes taller than 1080 are dropped. Of the five sizes left, three are kept:
            // 720x1280, 640x480 and 352x288. Start gives the smallest, 352x288, and mode 2 gives
            // the largest, 720x1280.
            StandInCamera.previewSizes = "1920x1080,1440x1080,720x1280,640x480,352x288,320x240,176x144";
            controller.start();
            controller.setSizeMode((byte) 2);
            // The list is swapped while the camera is running, so the next mode changes read the
            // new two-entry list. With fewer than three entries both are kept, and modes 0 and 2
            // give 320x240 and 640x480.
            StandInCamera.previewSizes = "320x240,640x480";
            controller.setSizeMode((byte) 0);
            controller.setSizeMode((byte) 2);
        } finally {
            // The phone's original list is put back even if a step fails, since the field is
            // shared by every test.
            StandInCamera.previewSizes = phone;
        }
        // Of the five sizes from 720x1280 down, the lowest third goes.
        assertEquals(List.of("352x288", "720x1280", "320x240", "640x480"), events);
    }

    @Test
    public void flashPicturesAndStop() {
        controller.setPictureListener(picture -> events.add("picture " + (picture.length > 0)));
        controller.start();
        controller.setFlashOn(true);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, controller.camera.getParameters().getFlashMode());
        // The flash stays on when the camera is opened again.
        controller.setSizeMode((byte) 1);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, controller.camera.getParameters().getFlashMode());

        // The picture callback is delivered on the main looper, so it is idled before the check.
        controller.capturePicture();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("picture true"), events);

        controller.stop();
        assertFalse(StandInCamera.deliverPreviewFrame());
    }
}
