/*
 * Checks that JpegEncoder turns a 320x240 NV21 preview frame into a decodable JPEG of the same
 * size. The test encodes the same frame at quality 85 and at quality 60, expects the lower quality
 * to give fewer bytes, and expects the two results to be separate arrays with different contents.
 * Format, height and width are set before encode is called.
 */
package com.garrevel.shinecamera.tools.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JpegEncoderTest {

    @Test
    public void encodesPreviewFramesAsJpegOfTheirSizeAtTheSetQuality() {
        // 320 * 240 * 3 / 2 = 115,200 bytes, one NV21 frame. The i * 7 % 251 pattern gives varied
        // content, so quality changes the output size.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) (i * 7 % 251);
        JpegEncoder encoder = new JpegEncoder();
        encoder.setFormat(ImageFormat.NV21);
        encoder.setHeight(240);
        encoder.setWidth(320);

        encoder.setQuality(85);
        byte[] high = encoder.encode(frame);
        encoder.setQuality(60);
        byte[] low = encoder.encode(frame);

        // Only the higher-quality result is decoded, and its size must match the frame's.
        Bitmap picture = BitmapFactory.decodeByteArray(high, 0, high.length);
        assertEquals(320, picture.getWidth());
        assertEquals(240, picture.getHeight());
        // Fewer bytes at quality 60 than at 85 shows that setQuality takes effect on the next
        // encode.
        assertTrue(low.length < high.length);
        // The output buffer is reused, but each result is its own copy.
        assertTrue(!Arrays.equals(low, high));
    }
}
