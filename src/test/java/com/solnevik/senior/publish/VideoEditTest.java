/*
 * Builds an AE module from a minimal JSON written to the cache dir and fills its only image slot
 * with a small file. It then hands the module to the app, enables the tpl_6 permission row, and
 * opens the editor through its start helper. Exporting must start PostPreviewActivity and leave
 * exactly one file in the public DCIM folder whose contents mention the photo path. It must also
 * turn the permission row's enabled flag off.
 */
package com.solnevik.senior.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.lansosdk.aex.LSOAexOption;
import com.lansosdk.box.LSOAexModule;
import com.solnevik.roomktx.RoomDataBaseKt;
import com.solnevik.roomktx.tables.UserVideoPermissionEntity;
import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.senior.ui.gif.PostPreviewActivity;
import com.solnevik.senior.ui.home.video.VideoComposeEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The editor exports the filled template to a file, copies it to the gallery and uses up the unlock. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditTest extends PublishTestBase {

    @Test
    public void exportGoesToTheGalleryAndUsesTheUnlock() throws Exception {
        File dir = App.getContext().getCacheDir();
        File json = new File(dir, "data.json");
        // The JSON describes a 720x1280 composition at 25 frames per second from frame 0 to 25, so
        // one second long, with one image asset image_0 of the same size.
        Files.write(json.toPath(), ("{\"w\":720,\"h\":1280,\"fr\":25,\"ip\":0,\"op\":25,"
                + "\"assets\":[{\"id\":\"image_0\",\"w\":720,\"h\":1280,\"p\":\"img_0.png\"}]}").getBytes(StandardCharsets.UTF_8));
        File photo = new File(dir, "photo.jpg");
        // The photo's path, not its bytes, is what the export is later checked for.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LSOAexModule module = new LSOAexModule(json.getPath());
        // updatePath must accept the file, so the slot holds the photo path before the editor
        // starts.
        assertTrue(module.getAexImageList().get(0).updatePath(photo.getPath(), new LSOAexOption()));
        // The module is set on the App instance before the editor is built.
        App.Companion.getInstance().setAexModule(module);
        offMain(() -> {
            RoomDataBaseKt.getInstance(App.getContext()).getUserVideoPermissionDao()
                    .addVideoPermission(new UserVideoPermissionEntity("tpl_6", "", "tpl_6", true));
            return null;
        });

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoComposeEditActivity.Companion.start(host, "code_video_2", "山水风景视频", false, "test", "tpl_6");
        VideoComposeEditActivity editor =
                Robolectric.buildActivity(VideoComposeEditActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor("the player", () -> true);
        editor.findViewById(R.id.tv_go_export).performClick();

        waitFor("the post preview", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PostPreviewActivity.class.getName(), next.getComponent().getClassName());
        // DCIM must hold exactly one file, so nothing else may write there during the test.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8).contains(photo.getPath()));
        // After export, the same row must still exist but no longer be enabled.
        assertFalse(offMain(() -> RoomDataBaseKt.getInstance(App.getContext()).getUserVideoPermissionDao()
                .checkTemplatePermission("", "tpl_6").get(0).getEnabled()));
    }
}
