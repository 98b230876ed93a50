/*
 * Decodes a JPEG, draws a scaled copy of a drawable resource near its bottom-right corner, and
 * re-encodes the result as JPEG at quality 90. The watermark bitmap is loaded once in the
 * constructor and reused for every image.
 */
package com.garrevel.shinecamera.tools.watermark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.res.ResourcesCompat;

import java.io.ByteArrayOutputStream;

public class Watermarker {
    private final Bitmap watermark;
    private final Paint paint = new Paint();
    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public Watermarker(Context context, int iconId) {
        Resources res = context.getResources();
        // Decoding must yield a mutable bitmap, since a Canvas can only draw onto mutable ones.
        decodeOptions.inMutable = true;
        watermark = ((BitmapDrawable) ResourcesCompat.getDrawable(res, iconId, context.getTheme())).getBitmap();
    }

    public byte[] addWatermark(byte[] jpegData) {
        Bitmap image = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, decodeOptions);
        int width = image.getWidth();
        int height = image.getHeight();
        // Example: a 4000x3000 image gives a 320 px square marker placed at (3520, 2520), leaving
        // a 160 px margin to the right and bottom edges.
        int markerSize = (int) (width * 0.08f);
        Canvas canvas = new Canvas(image);
        Bitmap marker = Bitmap.createScaledBitmap(watermark, markerSize, markerSize, false);
        canvas.drawBitmap(marker, width - (int) (markerSize * 1.5f), height - (int) (markerSize * 1.5f), paint);
        marker.recycle();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        image.recycle();

        return out.toByteArray();
    }
}
