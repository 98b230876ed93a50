/*
 * Checks PictureSaver's writing, naming and media announcements in a "Test" folder under the
 * pictures directory, using the "IMG_" prefix. The first test saves a whole picture, then builds a
 * second one from chunks, and checks that each file is announced to the media scanner exactly
 * once, when it is complete. The second test fills the folder with names that are out of order or
 * of the wrong kind and checks that getLatestPicture picks the newest valid jpg by the time in its
 * name.
 */
package com.garrevel.shinecamera.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.garrevel.shinecamera.util.PictureDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureSaverTest {

    private final PictureSaver saver = new PictureSaver(RuntimeEnvironment.getApplication(), "Test", "IMG_");

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void savesWholeAndChunkedPicturesAndAnnouncesEachOnce() throws Exception {
        // Before anything is saved there is no latest picture, and the result is null.
        assertNull(saver.getLatestPicture());
        saver.savePicture(new byte[]{1, 2, 3});
        File whole = saver.getLatestPicture();
        assertEquals(new File(PictureDirectory.getPicturesDirectory(), "Test"), whole.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(whole.toPath()));

        // Robolectric's clock is moved on one second, so the chunked picture gets a later name
        // than the whole one.
        SystemClock.sleep(1000);
        byte[] chunk = {9, 9, 4, 5, 6, 9};
        // The chunk arguments are offset and length: (2,2) writes 4,5 and (4,1) writes 6, and the
        // final (0,0,true) call writes nothing and only completes the file.
        saver.writeChunk(chunk, 2, 2, false);
        saver.writeChunk(chunk, 4, 1, false);
        // Unfinished chunks are not announced, so only the whole picture's broadcast exists so
        // far.
        assertEquals(1, broadcasts().size());
        saver.writeChunk(chunk, 0, 0, true);
        File chunked = saver.getLatestPicture();
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(chunked.toPath()));

        assertEquals(2, broadcasts().size());
        // The second broadcast is a media scan of the chunked file's own URI.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts().get(1).getAction());
        assertEquals(Uri.fromFile(chunked), broadcasts().get(1).getData());
    }

    @Test
    public void theLatestPictureIsTheNewestByItsTimeName() throws Exception {
        saver.savePicture(new byte[]{0});
        File folder = saver.getLatestPicture().getParentFile();
        // Five jpgs are written out of order, named 1700000001 to 1700000005.
        for (int second : new int[]{3, 1, 5, 2, 4}) {
            Files.write(new File(folder, "IMG_170000000" + second + ".jpg").toPath(), new byte[]{(byte) second});
        }
        // The png, the directory named like a jpg and the empty 1800000000 file show that
        // extension and file type decide eligibility while size does not. The result is the empty
        // jpg, not the larger 1900000000 names.
        new File(folder, "IMG_1900000000.png").createNewFile();
        new File(folder, "IMG_1900000000.jpg").mkdir();
        new File(folder, "IMG_1800000000.jpg").createNewFile();
        assertEquals("IMG_1800000000.jpg", saver.getLatestPicture().getName());
    }
}
