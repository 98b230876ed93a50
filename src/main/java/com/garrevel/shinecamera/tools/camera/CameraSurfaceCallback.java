/*
 * Ties the camera preview to the SurfaceView's lifecycle, using the controller's shared camera
 * field. When the surface is created it attaches the display, starts the preview and routes each
 * frame to the controller's FrameListener. When the surface is destroyed it releases the camera.
 */
package com.garrevel.shinecamera.tools.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

class CameraSurfaceCallback implements SurfaceHolder.Callback {
	final CameraController controller;

	CameraSurfaceCallback(CameraController controller) {
		this.controller = controller;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			controller.camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(CameraController.TAG, "Error when set preview display", e);
		}
		// The preview starts only after the display is set, and the frame callback is registered
		// afterwards.
		controller.camera.startPreview();
		controller.camera.setPreviewCallback(PreviewCallbackForwarder.wrap(this));
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		controller.releaseCamera();
	}

	/**
	 * Frames are dropped when no listener is set; the listener is read on each frame, so it can
	 * change while the preview runs.
	 */
	final void forwardFrame(byte[] data, Camera camera) {
		if (controller.frameListener != null) {
			controller.frameListener.onFrame(data);
		}
	}
}
