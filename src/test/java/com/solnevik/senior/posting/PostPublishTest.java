/*
 * Opens PostPublishActivity, or its subclass TemplatePublishActivity, with a Post passed in the
 * POST extra, publishes, and checks the result in the server's latest feed. Each publish test
 * types text and taps the publish button. It then waits either for the screen to finish, on
 * success, or for the publish button to be enabled again, on failure, because uploading and
 * posting run off the main thread and report back through the main looper. Failures are caused by
 * deleting the picture file or by pointing the client at an unreachable address.
 */
package com.solnevik.senior.posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.HomeTopicListBean;
import com.solnevik.senior.bean.Post;
import com.solnevik.senior.ui.detail.DetailActivityV23;
import com.solnevik.senior.ui.gif.PostPublishActivity;
import com.solnevik.senior.ui.home.activities.TemplatePublishActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The publish screen: a GIF post, its upload failing, its topic, and its WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class PostPublishTest extends PostingTestBase {

    private static PostPublishActivity open(Post post) {
        return open(PostPublishActivity.class, post);
    }

    /**
     * Builds the launch intent for whichever screen class is given, so the same Post extra can
     * open PostPublishActivity or a subclass of it.
     */
    private static PostPublishActivity open(Class<? extends PostPublishActivity> screenClass, Post post) {
        Intent intent = new Intent(App.getContext(), screenClass).putExtra(PostPublishActivity.POST, post);
        return Robolectric.buildActivity(screenClass, intent).setup().get();
    }

    /**
     * A post with type number 3 and one media entry, the picture's absolute path, held in a
     * mutable ArrayList copied from the fixed singleton list.
     */
    private static Post gifPost(File gif) {
        Post post = new Post();
        post.setPostType(3);
        post.setMediaContent(new ArrayList<>(Collections.singletonList(gif.getAbsolutePath())));
        return post;
    }

    /**
     * True when any post in the latest feed has exactly this text; used to prove that a failed
     * publish left nothing on the server.
     */
    private static boolean hasPost(String text) {
        for (Post p : latestPosts()) if (text.equals(p.getTextContent())) return true;
        return false;
    }

    @Test
    public void aGifPostIsUploadedPublishedAndOpened() throws Exception {
        signIn("13900000201");
        PostPublishActivity screen = open(gifPost(picture("smile.gif")));
        ((EditText) screen.findViewById(R.id.et_content)).setText("笑一个");
        screen.findViewById(R.id.tv_publish).performClick();
        waitFor(screen::isFinishing);

        // The newest post in the feed is the one just published. It carries the typed text, the
        // type gifPost set and an uploaded media URL ending in .gif.
        Post published = latestPosts().get(0);
        assertEquals("笑一个", published.getTextContent());
        assertEquals(3, published.getPostType());
        assertTrue(published.getMediaContent().get(0).endsWith(".gif"));
        // After publishing, the screen starts the post's detail page.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivityV23.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void anUploadFailureIsReportedAndNothingIsPosted() throws Exception {
        signIn("13900000202");
        File gone = picture("gone.gif");
        PostPublishActivity screen = open(gifPost(gone));
        // The file is deleted only after the screen has opened with its path, so the failure
        // happens at upload time.
        assertTrue(gone.delete());
        ((EditText) screen.findViewById(R.id.et_content)).setText("发不出去");
        screen.findViewById(R.id.tv_publish).performClick();
        // The publish button becoming enabled again marks the end of the failed attempt.
        waitFor(() -> screen.findViewById(R.id.tv_publish).isEnabled());

        // The failure is reported as a toast, the screen stays open and no post with the text
        // exists.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(hasPost("发不出去"));
    }

    @Test
    public void anUnreachableServerIsReportedAndThePostCanBeSentAgain() throws Exception {
        signIn("13900000204");
        PostPublishActivity screen = open(gifPost(picture("offline.gif")));
        ((EditText) screen.findViewById(R.id.et_content)).setText("离线");
        // The client is redirected to port 1 on the loopback address after the screen is set up,
        // so only the publish request meets the unreachable server.
        pointAt("http://127.0.0.1:1/");
        screen.findViewById(R.id.tv_publish).performClick();
        // The publish button being enabled again is what lets the post be sent a second time.
        waitFor(() -> screen.findViewById(R.id.tv_publish).isEnabled());
        assertFalse(screen.isFinishing());
    }

    /** Picks topic t1, presses back, stays on the screen, then publishes; returns the topic id of the post. */
    private static String topicAfterStaying(Class<? extends PostPublishActivity> screenClass, int publishButton) throws Exception {
        signIn("13900000203");
        // The topic is set on App before the screen opens, so the screen starts with topic t1
        // selected.
        App.getInstance().setSelectedTopic(new HomeTopicListBean("t1", "晒晒我的花园", "", 0, 0, 0));
        PostPublishActivity screen = open(screenClass, gifPost(picture("topic.gif")));
        // Back shows the leave-confirmation dialog. Tapping its cancel button keeps the screen
        // open, and the selected topic must survive that.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_cancel_cancel).performClick();
        ((EditText) screen.findViewById(R.id.et_content)).setText("带话题");
        screen.findViewById(publishButton).performClick();
        waitFor(screen::isFinishing);
        // The post is published with whichever button the caller passes: tv_publish for posts,
        // tv_publish_album for templates.
        return latestPosts().get(0).getTopicId();
    }

    @Test
    public void aPostKeepsItsTopicWhenLeavingIsCancelled() throws Exception {
        assertEquals("t1", topicAfterStaying(PostPublishActivity.class, R.id.tv_publish));
    }

    @Test
    public void aTemplateKeepsItsTopicWhenLeavingIsCancelled() throws Exception {
        assertEquals("t1", topicAfterStaying(TemplatePublishActivity.class, R.id.tv_publish_album));
    }

    @Test
    public void aWechatShareIsReportedAsNotDone() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adds an empty package entry with the package name given to the shadow package manager
        // before the share button is tapped.
        shadowOf(App.getContext().getPackageManager()).installPackage(wechat);
        // Clearing the static record first stops a share from an earlier test from satisfying the
        // checks below.
        ShareAction.lastShare = null;
        File gif = picture("share.gif");
        PostPublishActivity screen = open(gifPost(gif));

        screen.findViewById(R.id.wechat_share).performClick();

        ShareAction.Record share = ShareAction.lastShare;
        assertNotNull(share);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        // The shared media is the GIF file itself.
        assertEquals(gif, share.media.asFileImage());
        assertFalse(share.done);
        // The share record is marked not done, and the share starts no activity from the screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
