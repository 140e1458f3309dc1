/*
 * Gives the posting tests four things: a fake device gallery, real picture files, the server's
 * latest feed and a way to wait on the main looper. Before each test, emptyGallery clears the
 * static file list, moves the clock forward and registers Gallery under MediaStore's authority.
 * picture() then writes a file and puts it first in that list. A gallery query therefore returns
 * exactly the pictures made in the current test, newest first, read by Gallery.query from the same
 * list.
 */
package com.solnevik.senior.posting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.solnevik.senior.StandInServerTest;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.Post;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.net.NetResponse;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The gallery, clock and pictures of the posting tests, on the stand-in of StandInServerTest. */
public abstract class PostingTestBase extends StandInServerTest {

    /** The pictures the gallery (MediaStore) shows, newest first. */
    protected static final List<File> gallery = new ArrayList<>();
    private static int runs;

    @Before
    public void emptyGallery() {
        gallery.clear();
        // The clock starts again with each test; the screens' double-tap guards remember the last tap.
        ShadowSystemClock.advanceBy(Duration.ofDays(++runs));
        // Each test registers a new Gallery under MediaStore.AUTHORITY, so the screens' media
        // queries land in Gallery.query.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /**
     * Grants read and write external storage to the application; the tests that open the picture
     * picker call this first.
     */
    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A JPEG picture of the given size and colour, in the app's files, listed in the gallery. */
    protected static File picture(String name, int width, int height, int color) throws Exception {
        // Writes the file into the app's external files directory as JPEG bytes at quality 90,
        // whatever extension the name has, so smile.gif also holds a JPEG.
        File file = new File(App.getContext().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Inserted at index 0, so the most recent picture becomes the gallery's first row.
        gallery.add(0, file);
        return file;
    }

    protected static File picture(String name) throws Exception {
        // Makes a 400×300 blue picture, the same size Gallery.query reports for every row.
        return picture(name, 400, 300, Color.BLUE);
    }

    /** Posts of the latest feed, newest first. */
    protected static List<Post> latestPosts() {
        NetResponse<List<Post>> res = ApiClient.Companion.getInstance().getPosts(null, null, 20, null, null);
        // Fails the test with the server's message when the feed request is refused.
        assertTrue(res.getMsg(), res.isSuccess());
        return res.getData();
    }

    /** Runs the main looper until [done] holds (work on IO threads posts back to it). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of up to 200 rounds advances the main looper by 20 ms and sleeps 20 ms of real time
        // for background threads. The wait gives up after about 4 seconds of sleeping, and it
        // skips the loop entirely if done already holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The final check runs done once more, and its failure message includes the text of the
        // latest toast.
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** The device's media store: the pictures of {@link #gallery}, and no videos. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the external images URI gets rows. Any other URI, a video query for example,
            // gets an empty cursor with the requested columns.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return cursor;
            // DATE_MODIFIED counts down by one per row from 2_000_000_000: the first file gets
            // 2000000000 and the second 1999999999. Sorting by date therefore keeps the list's
            // newest-first order.
            long time = 2_000_000_000L;
            for (File file : gallery) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                        case MediaStore.Images.Media.DATA: row[i] = file.getAbsolutePath(); break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[i] = file.getName(); break;
                        case MediaStore.Images.Media.SIZE: row[i] = file.length(); break;
                        case MediaStore.Images.Media.DATE_MODIFIED: row[i] = time--; break;
                        // Width and height are always reported as 400 and 300, whatever the file's
                        // real size.
                        case MediaStore.Images.Media.WIDTH: row[i] = 400; break;
                        case MediaStore.Images.Media.HEIGHT: row[i] = 300; break;
                        // Any other requested column is filled with the string Camera.
                        default: row[i] = "Camera";
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining provider methods do nothing: no type, no insert, and zero rows deleted
            // or updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
