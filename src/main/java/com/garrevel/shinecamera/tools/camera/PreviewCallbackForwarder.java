/*
 * Passes each preview frame to CameraSurfaceCallback.forwardFrame, which hands it to the
 * controller's FrameListener when one is set.
 */
package com.garrevel.shinecamera.tools.camera;

import android.hardware.Camera;

final class PreviewCallbackForwarder implements Camera.PreviewCallback {

	private final CameraSurfaceCallback callback;

	private PreviewCallbackForwarder(CameraSurfaceCallback callback) {
		this.callback = callback;
	}

	public static Camera.PreviewCallback wrap(CameraSurfaceCallback callback) {
		return new PreviewCallbackForwarder(callback);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		callback.forwardFrame(data, camera);
	}
}
