package com.garrevel.shinecamera.tools.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws each received preview frame, scaled to fill the view; frames may come from any thread.
 */
public class BitmapSurfaceView extends SurfaceView {

    private final Rect frameRect = new Rect();
    /**
     * Volatile because stopDrawing and drawFrame may run on different threads. Nothing clears it,
     * so once stopped, drawing stays off.
     */
    private volatile boolean stopped;

    public BitmapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawFrame(Bitmap bitmap) {
        SurfaceHolder holder = getHolder();
        // lockCanvas gives null while the surface does not exist.
        Canvas canvas = stopped ? null : holder.lockCanvas();
        if (canvas != null) {
            // The bitmap is stretched to the whole canvas, so its aspect ratio is not kept. The
            // black fill covers the previous frame first.
            frameRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmap, null, frameRect, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void stopDrawing() {
        stopped = true;
    }
}
