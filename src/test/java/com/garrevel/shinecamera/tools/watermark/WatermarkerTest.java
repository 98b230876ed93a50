/*
 * Watermarks a plain-coloured 1000 by 800 JPEG with the launcher icon, then checks that the output
 * keeps its size and shows the icon only at the expected spot near the bottom right. Native
 * graphics mode gives real pixels, so JPEG encoding and decoding work under Robolectric.
 */
package com.garrevel.shinecamera.tools.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.garrevel.shinecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkerTest {

    /**
     * Compares red, green and blue within 12 each to allow for JPEG loss; alpha is not checked.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    @Test
    public void drawsTheIconNearTheBottomRightCorner() {
        Bitmap photo = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 90, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);

        byte[] marked = new Watermarker(RuntimeEnvironment.getApplication(), R.mipmap.ic_launcher)
                .addWatermark(jpeg.toByteArray());

        Bitmap result = BitmapFactory.decodeByteArray(marked, 0, marked.length);
        assertEquals(1000, result.getWidth());
        assertEquals(800, result.getHeight());
        Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.mipmap.ic_launcher);
        // An 80 px marker whose top left is 120 px in from the right and bottom edges.
        assertColor(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), result.getPixel(920, 720));
        // With the marker spanning 880 to 960 across and 680 to 760 down, 860,720 lies just left
        // of it, 920,660 just above it and 500,400 at the centre of the photo; all must keep the
        // plain colour.
        assertColor(Color.rgb(40, 90, 200), result.getPixel(860, 720));
        assertColor(Color.rgb(40, 90, 200), result.getPixel(920, 660));
        assertColor(Color.rgb(40, 90, 200), result.getPixel(500, 400));
    }
}
