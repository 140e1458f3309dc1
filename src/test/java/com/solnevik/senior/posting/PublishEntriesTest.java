/*
 * Covers three ways into publishing. The publish menu OperateDialog is shown on a bare
 * FragmentActivity, once signed out and once signed in. Template upload goes from
 * UploadTemplateActivity to the picture picker and then to TemplatePublishActivity, using
 * PublishPostTest's next, tapItem and back helpers. DouYinEntryActivity's onResp is called
 * directly with a constructed b to check the toast it shows.
 */
package com.solnevik.senior.posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.open.aweme.f.a.b;
import com.solnevik.dysdklib.DouYinEntryActivity;
import com.solnevik.senior.R;
import com.solnevik.senior.bean.Post;
import com.solnevik.senior.ui.gif.ChoiceImageActivity;
import com.solnevik.senior.ui.graphic.ContentPublishActivity;
import com.solnevik.senior.ui.home.activities.TemplatePublishActivity;
import com.solnevik.senior.ui.home.activities.UploadTemplateActivity;
import com.solnevik.senior.ui.login.LoginDialog;
import com.solnevik.senior.widgt.OperateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The publish menu, uploading a template and the DouYin share callback. */
@RunWith(RobolectricTestRunner.class)
public class PublishEntriesTest extends PostingTestBase {

    /**
     * A bare FragmentActivity that hosts the dialogs and records the activities they start.
     */
    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void thePublishMenuOpensPictureAndTextOnlyForASignedInUser() {
        FragmentActivity signedOut = host();
        OperateDialog menu = new OperateDialog(signedOut, 0, false);
        menu.show();
        menu.findViewById(R.id.btn_image_text).performClick();
        // Signed out, the picture-and-text button opens LoginDialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertNull(shadowOf(signedOut).getNextStartedActivity());

        signIn("13900000301");
        FragmentActivity signedIn = host();
        menu = new OperateDialog(signedIn, 0, false);
        menu.show();
        menu.findViewById(R.id.btn_image_text).performClick();
        Intent started = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(ContentPublishActivity.class.getName(), started.getComponent().getClassName());
        // Signed in, the menu starts ContentPublishActivity and closes itself.
        assertTrue(!menu.isShowing());
    }

    @Test
    public void anUploadedTemplateIsPublishedAsATemplatePost() throws Exception {
        signIn("13900000302");
        grantStorage();
        // With exactly one picture in the gallery, a grid showing one item means loading has
        // finished.
        picture("template.jpg");
        UploadTemplateActivity upload = Robolectric.buildActivity(UploadTemplateActivity.class).setup().get();
        upload.findViewById(R.id.add_iv).performClick();
        ChoiceImageActivity picker = PublishPostTest.next(upload, ChoiceImageActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rv_images);
        // The grid fills asynchronously from Gallery, so the test waits for the single item before
        // tapping it.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        PublishPostTest.tapItem(grid, 0);
        picker.findViewById(R.id.btn_confirm).performClick();
        // back pops the picker's queued intent. The next peek on upload then finds the screen
        // upload started after receiving the result, TemplatePublishActivity, and upload has
        // finished by then.
        PublishPostTest.back(upload, picker);
        assertTrue(upload.isFinishing());

        TemplatePublishActivity publish = PublishPostTest.next(upload, TemplatePublishActivity.class);
        ((EditText) publish.findViewById(R.id.et_content)).setText("我的生日模板");
        publish.findViewById(R.id.tv_publish_album).performClick();
        waitFor(publish::isFinishing);

        Post posted = latestPosts().get(0);
        // The template post comes back with type number 11, the typed text and one media item from
        // the one picked picture.
        assertEquals(11, posted.getPostType());
        assertEquals("我的生日模板", posted.getTextContent());
        assertEquals(1, posted.getMediaContent().size());
    }

    @Test
    public void aCompletedDouyinShareIsShownAsDoneAndTheEntryCloses() {
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class).setup().get();
        // The entry screen finishes during setup, and onResp is then called on it directly.
        assertTrue(entry.isFinishing());
        // A b with no fields set leads to a toast starting with 分享成功.
        entry.onResp(new b());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享成功"));
    }

    @Test
    public void aDouyinShareResponseIsShownAsFailed() {
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class).setup().get();
        b response = new b();
        // Fields a, e and b are set, and the toast must start with 分享失败 and contain the values
        // given to a and b.
        response.a = -2;
        response.e = 20003;
        response.b = "user cancel";
        entry.onResp(response);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("分享失败") && toast.contains("-2") && toast.contains("user cancel"));
    }
}
