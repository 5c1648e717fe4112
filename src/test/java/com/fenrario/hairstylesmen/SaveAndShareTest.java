/*
 * Robolectric tests of the detail screen's save, share and Facebook buttons, each run on a chosen
 * page of a chosen style. Saving is expected to write the shown page as a JPEG into a folder on
 * external storage, hand it to the media scanner and show a toast. Without write permission, the
 * save asks first and goes ahead only after a grant. Sharing must send a content URI and a fixed
 * message, and still send the message when writing the image fails.
 */
package com.fenrario.hairstylesmen;

import static com.fenrario.hairstylesmen.DetailsActivityTest.shownImage;
import static com.fenrario.hairstylesmen.MainActivityTest.openStyle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareTest {

    /**
     * Compared character for character with EXTRA_TEXT, including the newline.
     */
    private static final String MESSAGE = "Hey,Check out Latest Boys & Men Hairstyles 2018\n"
            + "http://play.google.com/store/apps/details?id=com.fenrario.hairstylesmen";
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The tests count files here, so one save must add exactly one file.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Hairstyles Boys 2018");

    private static DetailsActivity openOnPage(int buttonId, int page, boolean granted) {
        if (granted) {
            // Granting on the application before the activity exists lets the save's permission
            // check pass. Otherwise the activity must ask.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        }
        DetailsActivity activity = openStyle(buttonId).get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void saveWritesTheShownImageToTheGalleryFolder() {
        DetailsActivity activity = openOnPage(R.id.btn_manbun, 2, true);
        activity.findViewById(R.id.ib_save).performClick();

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // For example HS_1520000000.jpg. Only the pattern is checked, never the number.
        assertTrue(saved[0].getName().matches("HS_\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        Bitmap shown = shownImage((ViewPager) activity.findViewById(R.id.viewpager));
        // JPEG is lossy, so only the width and the top-left pixel are compared, each channel
        // within 2. For example, a red of 200 accepts 198 to 202.
        assertEquals(shown.getWidth(), jpeg.getWidth());
        int expected = shown.getPixel(0, 0), actual = jpeg.getPixel(0, 0);
        assertEquals(Color.red(expected), Color.red(actual), 2);
        assertEquals(Color.green(expected), Color.green(actual), 2);
        assertEquals(Color.blue(expected), Color.blue(actual), 2);
        // ShadowMediaScannerConnection records the paths given to scanFile, which proves the file
        // reached the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals("Style saved successfully to the Gallery!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutPermissionAsksAndGoesOnOnlyWhenGranted() {
        DetailsActivity activity = openOnPage(R.id.btn_color, 1, false);
        activity.findViewById(R.id.ib_save).performClick();
        assertEquals(WRITE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The folder is either absent or empty, because the save waits for the permission answer.
        assertTrue(!folder.exists() || folder.list().length == 0);

        // Request code 1 is the one the activity is expected to use. A denial must leave the
        // folder empty, and only the grant performs the waiting save.
        activity.onRequestPermissionsResult(1, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(!folder.exists() || folder.list().length == 0);
        activity.onRequestPermissionsResult(1, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, folder.list().length);
    }

    @Test
    public void shareSendsTheImageUriAndTheMessage() {
        DetailsActivity activity = openOnPage(R.id.btn_design, 1, true);
        activity.findViewById(R.id.ib_share).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        // The image must travel as a content URI rather than a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals(MESSAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareStillSendsTheMessageWhenTheGalleryCannotTakeTheImage() {
        DetailsActivity activity = openOnPage(R.id.btn_sidecut, 0, true);
        // The shadow resolver returns this stream for image row 1 of the external media store, the
        // row the test expects the share's write to use. close fails as a full disk would, and the
        // share must then drop EXTRA_STREAM but keep the message.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                new OutputStream() {
                    @Override
                    public void write(int b) {
                    }

                    @Override
                    public void close() throws IOException {
                        throw new IOException("No space left on device");
                    }
                });
        activity.findViewById(R.id.ib_share).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(MESSAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookOpensAShareToChooserForAnImage() {
        DetailsActivity activity = openOnPage(R.id.btn_pompadour, 0, true);
        activity.findViewById(R.id.ib_fb).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals(MESSAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
