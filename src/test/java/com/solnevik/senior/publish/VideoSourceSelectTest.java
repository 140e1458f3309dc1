/*
 * Runs VideoSourceSelectActivity against a media-store provider registered under its authority,
 * which lists four JPEG files created in the cache before each test; the download library's
 * provider is started by hand. open launches the screen with a material URL and a slot count of 4.
 * openWithTemplateAndGallery waits until the view model reports the template's images ready and
 * the gallery shows four rows. The tests pick photos into slots and go on to the editor, tap an
 * empty result slot, and point the URL at a missing archive to see the screen close.
 */
package com.solnevik.senior.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.lansosdk.aex.LSOAexImage;
import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.ImageRes;
import com.solnevik.senior.ui.home.video.VideoComposeEditActivity;
import com.solnevik.senior.ui.home.video.VideoSourceSelectActivity;
import com.solnevik.senior.ui.home.video.VideoSourceSelectViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The video template's archive is downloaded and unzipped, photos are picked for its slots. */
@RunWith(RobolectricTestRunner.class)
public class VideoSourceSelectTest extends PublishTestBase {

    /** The gallery: four photos the test made. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and order: every query returns the same four rows.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so each row's five values
            // must line up with that projection's order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < 4; i++) {
                File photo = new File(getContext().getCacheDir(), "photo" + i + ".jpg");
                // The row's last value is 1000 + i, so photo0 gets 1000 and photo3 gets 1003; the
                // length is the size of the JPEG written before the test.
                cursor.addRow(new Object[]{"Camera", photo.getAbsolutePath(), photo.getName(), photo.length(), 1000 + i});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The provider only serves reads; writes return null or 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void galleryWithPhotos() throws Exception {
        Application app = (Application) App.getContext();
        // Both storage permissions are granted on the shadow application before the screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 4; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "photo" + i + ".jpg"))) {
                // Each file is a real 64x64 JPEG at quality 90.
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Registering Gallery under MediaStore.AUTHORITY makes queries to the media store resolve
        // to it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // the app's manifest declares it; Robolectric starts no library provider by itself
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
    }

    private VideoSourceSelectActivity open(String material) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // 4 is the slot count, and code_video_1 and tpl_5 name the template whose archive URL
        // comes in material.
        VideoSourceSelectActivity.Companion.start(host, 4, "code_video_1", "生日祝福视频", material, "tpl_5", false, "test");
        return Robolectric.buildActivity(VideoSourceSelectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Opens the screen on the first video template and waits for the template and the four gallery photos. */
    private VideoSourceSelectActivity openWithTemplateAndGallery() {
        VideoSourceSelectActivity activity = open(server.baseUrl() + "files/templates/code_video_1.zip");
        VideoSourceSelectViewModel viewModel = new ViewModelProvider(activity).get(VideoSourceSelectViewModel.class);
        // Picking starts only after the view model's image flag is set.
        waitFor("the template", viewModel::isLSOAexImageSuccess);
        waitFor("the gallery", () -> itemCount(activity.findViewById(R.id.ssv_sourse)) == 4);
        return activity;
    }

    @Test
    public void picturesFillTheDownloadedTemplate() {
        VideoSourceSelectActivity activity = openWithTemplateAndGallery();
        RecyclerView gallery = activity.findViewById(R.id.ssv_sourse);
        for (int i = 0; i < 4; i++) {
            // Clicks each of the four gallery rows in turn, one per slot.
            itemView(gallery, i).performClick();
        }
        activity.findViewById(R.id.tv_go_next).performClick();

        waitFor("the editor", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VideoComposeEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Every slot of the module now held by App must point at an existing file.
        for (LSOAexImage slot : App.Companion.getInstance().getLsoAexModule().getAexImageList()) {
            assertTrue(new File(slot.getUpdatePath()).isFile());
        }
    }

    @Test
    public void tappingAnEmptyResultSlotKeepsThePickedPicture() {
        VideoSourceSelectActivity activity = openWithTemplateAndGallery();
        RecyclerView gallery = activity.findViewById(R.id.ssv_sourse);
        // Picking gallery row 1 puts its picture into slot 0.
        itemView(gallery, 1).performClick();
        RecyclerView slots = activity.findViewById(R.id.rv_result);
        // The result list shows four slots, one per template image.
        assertEquals(4, itemCount(slots));

        // the picture went into slot 0; slot 1 is still empty
        itemView(slots, 1).performClick();
        // Runs the work posted by the slot click before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1 of the gallery adapter is the row picked above.
        assertTrue("the picked picture stays picked", ((ImageRes) ((MultiTypeAdapter) gallery.getAdapter()).getItems().get(1)).isSelected);
        assertTrue("next stays enabled", activity.findViewById(R.id.tv_go_next).isEnabled());
    }

    @Test
    public void aFailedDownloadClosesTheScreen() {
        // none.zip does not exist on the server, so the download fails and the screen must finish.
        VideoSourceSelectActivity activity = open(server.baseUrl() + "files/templates/none.zip");
        waitFor("the screen to close", activity::isFinishing);
    }
}
