// Stand-in for the camera device, which this host lacks: Robolectric's own shadow offers two
// preview sizes and takes empty pictures. This one reports the size, focus and flash lists of a
// common phone camera (a run may list other preview sizes), hands a preview frame of the current
// preview size to the preview callback when a run asks (deliverPreviewFrame), and takes a real JPEG
// picture of the current picture size, delivered on the main looper.
package stubs.host;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@Implements(Camera.class)
public class StandInCamera extends ShadowCamera {

    /** What the lens sees: one plain colour. */
    public static final int SCENE_COLOR = 0xFF3A7BD5;

    /** The preview sizes that cameras opened from now on list. */
    public static String previewSizes = "1920x1080,1280x720,960x720,800x600,720x480,640x480,352x288,320x240,176x144";

    private static Camera previewing;

    @RealObject
    private Camera camera;
    private boolean described;

    /** Hands one frame (NV21, mid grey) to the camera that previews; false if none does. */
    public static boolean deliverPreviewFrame() {
        Camera camera = previewing;
        if (camera == null) {
            return false;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        ((StandInCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
        return true;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!described) {
            described = true;
            parameters.set("preview-size-values", previewSizes);
            parameters.set("picture-size-values", "4000x3000,3264x2448,2592x1944,2048x1536,1600x1200,1280x960,640x480");
            parameters.set("focus-mode-values", "auto,continuous-picture,infinity");
            parameters.set("flash-mode-values", "off,on,auto");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        previewing = callback == null ? null : camera;
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        if (previewing == camera) {
            previewing = null;
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(SCENE_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        picture.recycle();
        // Unlike a real camera, this leaves the preview running and never calls the raw callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
        });
    }
}
