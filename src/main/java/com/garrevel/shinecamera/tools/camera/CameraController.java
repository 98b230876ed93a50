/*
 * Drives the legacy android.hardware.Camera for one SurfaceView. openCamera opens the camera,
 * applies parameters built from the chosen size mode, flash flag and device capabilities, and
 * registers a CameraSurfaceCallback that starts the preview once the surface exists. Preview
 * frames go to FrameListener through that callback, and JPEG captures go to PictureListener
 * through PictureCallbackForwarder. The camera field is shared with CameraSurfaceCallback. start
 * or setSizeMode must run before capturePicture or setFlashOn, which use camera directly.
 */
package com.garrevel.shinecamera.tools.camera;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Collections;
import java.util.List;

public class CameraController {
	static final String TAG = CameraController.class.getSimpleName();

	private final SurfaceView surfaceView;
	private boolean flashOn;
	/**
	 * 1 selects the middle preview size and 2 the first (largest) trimmed size; any other value,
	 * including the default 0, selects the last (smallest).
	 */
	private byte sizeMode;

	FrameListener frameListener;
	private PictureListener pictureListener;
	private PreviewFormatListener previewFormatListener;
	private Sizes previewSizes;

	/**
	 * Package-private so CameraSurfaceCallback can attach the preview; null whenever the camera is
	 * released.
	 */
	Camera camera;
	private SurfaceHolder.Callback surfaceCallback;

	public CameraController(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public byte getSizeMode() {
		return sizeMode;
	}

	public void setFrameListener(FrameListener frameListener) {
		this.frameListener = frameListener;
	}

	public void setPreviewFormatListener(PreviewFormatListener previewFormatListener) {
		this.previewFormatListener = previewFormatListener;
	}

	public void setPictureListener(PictureListener pictureListener) {
		this.pictureListener = pictureListener;
	}

	public void start() {
		openCamera();
	}

	public void stop() {
		releaseCamera();
	}

	public void setSizeMode(byte sizeMode) {
		this.sizeMode = sizeMode;
		// Reopening releases the current camera and rebuilds all parameters, so the new preview
		// size takes effect.
		openCamera();
	}

	public void capturePicture() {
		// Only the JPEG callback is supplied, so no shutter or raw data is delivered; the result
		// arrives later in onPictureData.
		camera.takePicture(null, null, PictureCallbackForwarder.wrap(this));
	}

	final void onPictureData(byte[] data, Camera camera) {
		if (pictureListener != null) {
			pictureListener.onPictureData(data);
		}
	}

	/**
	 * The flag is stored even when the device reports no flash modes, so buildParameters reapplies
	 * it on the next reopen.
	 */
	public void setFlashOn(boolean flashOn) {
		this.flashOn = flashOn;
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null || flashModes.isEmpty()) {
			return;
		}

		if (this.flashOn) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		} else {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		camera.setParameters(parameters);
	}

	/**
	 * Any open camera is released first, because the device allows a single open client. Display
	 * orientation 90 shows the sensor image upright in portrait.
	 */
	private void openCamera() {
		if (camera != null) {
			releaseCamera();
		}
		camera = Camera.open();
		camera.setDisplayOrientation(90);
		camera.setParameters(buildParameters());
		surfaceCallback = new CameraSurfaceCallback(this);
		surfaceView.getHolder().addCallback(surfaceCallback);
	}

	private Camera.Parameters buildParameters() {
		Camera.Parameters parameters = camera.getParameters();

		// choose preview resolution
		previewSizes = chooseSizes(parameters.getSupportedPreviewSizes());

		int previewWidth, previewHeight;
		if (sizeMode == 1) {
			previewWidth = previewSizes.middleSize.width;
			previewHeight = previewSizes.middleSize.height;
		} else if (sizeMode == 2) {
			previewWidth = previewSizes.firstSize.width;
			previewHeight = previewSizes.firstSize.height;
		} else {
			previewWidth = previewSizes.lastSize.width;
			previewHeight = previewSizes.lastSize.height;
		}
		parameters.setPreviewSize(previewWidth, previewHeight);

		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}

		// Rotation affects the captured JPEG, whereas setDisplayOrientation only turns the
		// on-screen preview.
		parameters.setRotation(90);

		// choose picture resolution
		List<Size> pictureSizes = parameters.getSupportedPictureSizes();
		int lastIndex = pictureSizes.size() - 1;
		// Sorts ascending by width, so the loop below finds the smallest qualifying size first.
		if (pictureSizes.get(0).width > pictureSizes.get(lastIndex).width) {
			Collections.reverse(pictureSizes);
		}
		Size pictureSize = null;
		for (int i = 0; i < pictureSizes.size(); i++) {
			Size size = pictureSizes.get(i);
			int pixels = size.width * size.height;
			// Picks the first size of about five megapixels; for example, 2592x1944 = 5,038,848
			// pixels falls in range.
			if (pixels >= 5000000 && pixels <= 5400000) {
				pictureSize = size;
				break;
			}
		}
		if (pictureSize == null) {
			// Falls back to the middle entry; with 7 sizes that is index 3.
			pictureSize = pictureSizes.get(pictureSizes.size() / 2);
		}

		parameters.setPictureSize(pictureSize.width, pictureSize.height);

		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes != null && !flashModes.isEmpty()) {
			if (flashOn) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
		}

		if (previewFormatListener != null) {
			// Reports the size and format before openCamera applies the parameters, so listeners
			// can set up buffers for the frames that follow.
			previewFormatListener.onPreviewFormat(previewWidth, previewHeight, parameters.getPreviewFormat());
		}
		return parameters;
	}

	/**
	 * Sorts the sizes descending and starts the list at the 768x1280 or 720x1280 entry. It then
	 * keeps the first two thirds of what remains. Example: 9 sizes with the match at index 2 leave
	 * 7; 7 / 1.5 = 4.67 truncates to 4. That gives first = index 0, middle = index 2 and last =
	 * index 3.
	 */
	private Sizes chooseSizes(List<Size> sizes) {
		// order sizes from highest to lowest
		int lastIndex = sizes.size() - 1;
		if (sizes.get(0).width < sizes.get(lastIndex).width) {
			Collections.reverse(sizes);
		}

		// trim values up to 768x1280 or 720x1280
		int upperIndex = -1;
		for (int i = 0; i < sizes.size(); i++) {
			Size size = sizes.get(i);
			if (size.width == 768 && size.height == 1280 || size.width == 720 && size.height == 1280) {
				upperIndex = i;
				break;
			}
		}
		if (upperIndex == -1) {
			upperIndex = 0;
		}
		// Drops every larger size before the 1280-high entry; with no such entry the whole list is
		// kept.
		sizes = sizes.subList(upperIndex, sizes.size());

		// trim lower part; fewer than three sizes are too few to trim and are all kept
		if (sizes.size() >= 3) {
			sizes = sizes.subList(0, (int) (sizes.size() / 1.5));
		}

		Size last = sizes.get(sizes.size() - 1);
		Size middle = sizes.get(sizes.size() / 2);
		Size first = sizes.get(0);

		return new Sizes(first, middle, last);
	}

	/**
	 * Removes the surface callback and clears the frame callback before stopping, so no frame
	 * arrives during release. Nulling camera makes repeated calls, from stop and surfaceDestroyed,
	 * do nothing.
	 */
	final void releaseCamera() {
		if (camera != null) {
			surfaceView.getHolder().removeCallback(surfaceCallback);
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public interface FrameListener {
		void onFrame(byte[] data);
	}

	public interface PictureListener {
		void onPictureData(byte[] data);
	}

	public interface PreviewFormatListener {
		void onPreviewFormat(int imageW, int imageH, int imageFormat);
	}

	/**
	 * Holds the three preview candidates picked by chooseSizes, from largest to smallest.
	 */
	private static class Sizes {
		private final Size firstSize;
		private final Size middleSize;
		private final Size lastSize;

		Sizes(Size firstSize, Size middleSize, Size lastSize) {
			this.firstSize = firstSize;
			this.middleSize = middleSize;
			this.lastSize = lastSize;
		}
	}
}
