/*
 * Passes the camera's JPEG result to CameraController.onPictureData, which delivers the bytes to
 * the PictureListener when one is set.
 */
package com.garrevel.shinecamera.tools.camera;

import android.hardware.Camera;

final class PictureCallbackForwarder implements Camera.PictureCallback {

	private final CameraController controller;

	private PictureCallbackForwarder(CameraController controller) {
		this.controller = controller;
	}

	public static Camera.PictureCallback wrap(CameraController controller) {
		return new PictureCallbackForwarder(controller);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		controller.onPictureData(data, camera);
	}
}
