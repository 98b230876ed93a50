/*
 * Compresses raw preview frames, in a YUV format that YuvImage accepts, to JPEG. It crops to a
 * rectangle covering the whole frame, and the width and height setters keep that rectangle
 * current. The output buffer is reused, so encode resets it and returns only the current frame's
 * bytes.
 */
package com.garrevel.shinecamera.tools.camera;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class JpegEncoder {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private Rect cropRect = new Rect();
	private int format;
	private int quality;
	private int width;
	private int height;

	public void setFormat(int format) {
		this.format = format;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setWidth(int width) {
		this.width = width;
		cropRect.set(0, 0, width, height);
	}

	public void setHeight(int height) {
		this.height = height;
		cropRect.set(0, 0, width, height);
	}

	public byte[] encode(byte[] data) {
		buffer.reset();
		new YuvImage(data, format, width, height, null).compressToJpeg(cropRect, quality, buffer);
		return buffer.toByteArray();
	}

}
