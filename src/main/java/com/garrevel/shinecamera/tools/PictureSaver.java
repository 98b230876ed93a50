package com.garrevel.shinecamera.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.garrevel.shinecamera.util.PictureDirectory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Writes JPEG files into a named folder under the pictures directory and announces each finished
 * file to the media scanner.
 */
public class PictureSaver {
	public static final String TAG = PictureSaver.class.getSimpleName();

	private final String folderName;
	private final String filePrefix;
	private final Context context;
	private FileOutputStream outputStream = null;
	private File currentFile;

	public PictureSaver(Context context, String folderName, String filePrefix) {
		this.context = context;
		this.folderName = folderName;
		this.filePrefix = filePrefix;
	}

	public void savePicture(byte[] pictureData) {
		if (!ensureFolderExists()) {
			Log.w(TAG, "Picture folder not crated.");
			return;
		}

		long time = currentTimestamp();
		// Names have one-second resolution, so two saves within the same second give the same path
		// and the later one overwrites the earlier.
		File file = new File(getFolder().getAbsolutePath() + "/" + filePrefix + time + ".jpg");
		try {
			// A failed write still closes the stream, and the file is then not scanned.
			try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				fileOutputStream.write(pictureData);
			}
			scanFile(file);
		} catch (IOException e) {
			Log.e(TAG, "Picture not saved.", e);
		}
	}

	/**
	 * Streams one picture in chunks: the first call opens the file, every call appends size bytes
	 * from offset, and the last one finishes it.
	 */
	public void writeChunk(byte[] data, int offset, int size, boolean last) {

		// create file stream
		if (currentFile == null) {
			if (!ensureFolderExists()) {
				Log.w(TAG, "Picture folder not crated.");
				return;
			}
			long time = currentTimestamp();
			currentFile = new File(getFolder().getAbsolutePath() + "/" + filePrefix + time + ".jpg");
			try {
				// If opening fails, outputStream stays null, so the chunks are dropped until
				// the last chunk resets currentFile.
				if (outputStream == null) {
					outputStream = new FileOutputStream(currentFile);
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "Picture not saved.", e);
			}
		}

		if (outputStream != null) {
			try {
				outputStream.write(data, offset, size);
			} catch (IOException e) {
				Log.e(TAG, "Picture data not saved.", e);
			}
		}

		// close opened stream after all data is loaded
		if (last) {
			// Scanning happens before close, so the scanner may see a file that is not yet
			// flushed.
			if (currentFile != null) {
				scanFile(currentFile);
			}
			currentFile = null;

			try {
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean ensureFolderExists() {
		File folder = getFolder();
		if (!folder.exists()) {
			// mkdir creates only the last path element, so it fails when the pictures directory
			// itself is missing.
			return folder.mkdir();
		}
		return true;
	}

	private File getFolder() {
		return new File(PictureDirectory.getPicturesDirectory().getAbsolutePath() + "/" + folderName + "/");
	}

	private void scanFile(File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);
	}

	private long currentTimestamp() {
		// Whole seconds since the epoch, such as 1700000000, which keeps file names short.
		return System.currentTimeMillis() / 1000L;
	}

	public File getLatestPicture() {
		File dir = getFolder();
		if (!dir.exists()) {
			return null;
		}

		return findLatestJpeg(dir);
	}

	/**
	 * listFiles gives no defined order, so the files are sorted by name, which holds the save time:
	 * the last .jpg is then the newest.
	 */
	private File findLatestJpeg(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);

		for (int i = files.length - 1; i >= 0; i--) {
			if (files[i].isDirectory() || !files[i].getName().endsWith(".jpg")) {
				continue;
			}
			return files[i];
		}
		return null;
	}
}
