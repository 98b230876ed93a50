// Stand-in for the platform's YUV to JPEG encoder, which this host lacks: under Robolectric the
// native YuvImage.compressToJpeg does nothing and returns false. This one converts the NV21
// camera frame (BT.601) to colours and compresses them with Bitmap, which the host does encode.
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class StandInYuvImage {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        if (image.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] nv21 = image.getYuvData();
        int width = image.getWidth();
        // Rows here are width bytes apart, while the platform uses the image's strides.
        int chroma = width * image.getHeight();
        int[] colors = new int[rectangle.width() * rectangle.height()];
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma = nv21[y * width + x] & 0xFF;
                int vu = chroma + (y / 2) * width + (x & ~1);
                int v = (nv21[vu] & 0xFF) - 128;
                int u = (nv21[vu + 1] & 0xFF) - 128;
                colors[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = Color.rgb(
                        clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        Bitmap frame = Bitmap.createBitmap(colors, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
        boolean written = frame.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        frame.recycle();
        return written;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
