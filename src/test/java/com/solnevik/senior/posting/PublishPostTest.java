/*
 * Runs a picture-and-text post end to end. ContentPublishActivity asks ChoiceImageActivity for
 * pictures, gets two back and sends the first to CropActivity. The screen then publishes, and the
 * post is checked in the latest feed and in the user's own list. The static helpers next, back and
 * tapItem play the system's part when one screen starts another for a result, and other posting
 * tests reuse them. A second test calls PostViewModel.publishPost directly to check media order.
 * Native graphics mode is on so bitmaps are really encoded and decoded.
 */
package com.solnevik.senior.posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.senior.R;
import com.solnevik.senior.bean.Post;
import com.solnevik.senior.file.crop.CropActivity;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.ui.gif.ChoiceImageActivity;
import com.solnevik.senior.ui.graphic.ContentPublishActivity;
import com.solnevik.senior.ui.graphic.PostViewModel;
import com.solnevik.senior.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Picture-and-text post: gallery pick, crop, upload and api/post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishPostTest extends PostingTestBase {

    /** Starts the screen the host asked for, as the system would, and returns it set up. */
    static <T extends Activity> T next(Activity host, Class<T> type) {
        // Peeks rather than pops, so the intent stays queued for back to take and answer later.
        // next and back calls must therefore pair up in the order the screens were started.
        ShadowActivity.IntentForResult asked = shadowOf(host).peekNextStartedActivityForResult();
        assertNotNull("nothing started", asked);
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, asked.intent).setup().get();
    }

    /** Hands the finished screen's result back to the host. */
    static void back(Activity host, Activity done) {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // Pops the host's oldest request and delivers the finished screen's result code and data
        // for it, as onActivityResult would receive them.
        shadowOf(host).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static void tapItem(RecyclerView list, int position) {
        // The list has no child views until it is measured and laid out, here at exactly
        // 1080×1920. Without that step findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void picturesOneCroppedAndTextAreInTheLatestFeedAndOnMine() throws Exception {
        signIn("13900000101");
        picture("first.jpg");
        picture("second.jpg");
        grantStorage();
        ContentPublishActivity screen = Robolectric.buildActivity(ContentPublishActivity.class).setup().get();

        screen.findViewById(R.id.tv_add_pictures).performClick();
        ChoiceImageActivity picker = next(screen, ChoiceImageActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rv_images);
        // Two items means both pictures are loaded. Because the gallery is newest first, position
        // 0 is second.jpg.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        tapItem(grid, 0);
        tapItem(grid, 1);
        picker.findViewById(R.id.btn_confirm).performClick();
        back(screen, picker);
        LinearLayout shown = screen.findViewById(R.id.ll_pictures);
        // Both picked pictures appear as two views in ll_pictures.
        assertEquals(2, shown.getChildCount());

        // Tapping a shown picture opens the crop screen for it.
        shown.getChildAt(0).performClick();
        CropActivity crop = next(screen, CropActivity.class);
        waitFor(() -> ((android.widget.ImageView) crop.findViewById(R.id.crop_view)).getDrawable() != null);
        crop.findViewById(R.id.btn_save).performClick();
        // The cropped file's path comes back in the data extra. Decoding that file gives a width
        // of 1080 from a source 400 pixels wide.
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("data");
        try (InputStream in = new FileInputStream(cropped)) {
            assertEquals(1080, BitmapFactory.decodeStream(in).getWidth());
        }
        back(screen, crop);

        ((EditText) screen.findViewById(R.id.et_content_text)).setText("今天的花开了");
        screen.findViewById(R.id.tv_content_publish).performClick();
        waitFor(screen::isFinishing);

        Post mine = null;
        for (Post p : latestPosts()) {
            // Scans the whole feed for the text and keeps the last match, rather than relying on
            // position 0.
            if ("今天的花开了".equals(p.getTextContent())) mine = p;
        }
        assertNotNull(mine);
        assertEquals(UserSession.getInstance().getUserId(), mine.getUserId());
        assertEquals(2, mine.getMediaContent().size());
        // The first media entry is a URL the server serves, and reading from it yields at least
        // one byte.
        try (InputStream in = new URL(mine.getMediaContent().get(0)).openStream()) {
            assertTrue(in.read() != -1);
        }
        HashMap<String, String> me = new HashMap<>();
        me.put("userId", UserSession.getInstance().getUserId());
        // The user's own list, queried by userId, has this post first.
        assertEquals(mine.getId(), ApiClient.Companion.getInstance().getMineListPost(me).getData().get(0).getId());
    }

    @Test
    public void aRemotePictureStaysBeforeTheNewlyUploadedOne() throws Exception {
        signIn("13900000102");
        // One picture already on the server, given by URL, and one local file that still has to be
        // uploaded.
        String remote = server.baseUrl() + "files/img/rose1.jpg";
        String local = picture("new.jpg").getAbsolutePath();
        Post post = new Post();
        post.setTextContent("旧照片和新照片");
        post.setUserId(UserSession.getInstance().getUserId());
        PostViewModel model = new PostViewModel();

        model.publishPost(post, new ArrayList<>(Arrays.asList(remote, local)), 1);
        // With no screen to finish, the test waits until the model's LiveData holds a successful
        // response.
        waitFor(() -> model.getLiveData().getValue() != null && model.getLiveData().getValue().isSuccess());

        Post mine = latestPosts().get(0);
        assertEquals("旧照片和新照片", mine.getTextContent());
        assertEquals(2, mine.getMediaContent().size());
        // The remote URL is kept unchanged in first place, and the local file becomes a server URL
        // in second place.
        assertEquals(remote, mine.getMediaContent().get(0));
        assertTrue(mine.getMediaContent().get(1).startsWith(server.baseUrl()));
    }
}
