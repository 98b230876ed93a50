/*
 * Returns the shared public Pictures directory on external storage as a File; the directory is not
 * created here.
 */
package com.garrevel.shinecamera.util;

import android.os.Environment;

import java.io.File;

public class PictureDirectory {

   public static File getPicturesDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
    }

}
