// Stand-in for the display's surfaces, which this host lacks: Robolectric's own surface holder
// never reports a surface and gives no canvas. Here a SurfaceView's surface exists as soon as a
// callback is added (it is told at once), and its canvas draws into a bitmap of the view's size,
// which a run can look at once a frame was posted.
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class StandInSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;

    private final DrawingSurface surface = new DrawingSurface();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return surface;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return surface;
    }

    /** The last frame drawn and posted, or null. */
    public Bitmap getPostedFrame() {
        return surface.posted;
    }

    private class DrawingSurface extends FakeSurfaceHolder {
        private Bitmap drawing;
        private volatile Bitmap posted;

        @Override
        public void addCallback(SurfaceHolder.Callback callback) {
            super.addCallback(callback);
            // surfaceChanged is never called here, where a real surface reports its format and
            // size right after creation.
            callback.surfaceCreated(this);
        }

        @Override
        public synchronized Canvas lockCanvas() {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return null;
            }
            if (drawing == null || drawing.getWidth() != view.getWidth() || drawing.getHeight() != view.getHeight()) {
                drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(drawing);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            posted = drawing;
        }
    }
}
