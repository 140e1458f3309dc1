/*
 * Tests the web screens, using pages under the server's files/img path. news() launches
 * HealthDetailWebActivity through its own launch method on a host and builds the screen from the
 * intent that started. page() fills a WebActivity intent from a LaunchSetting. The tests cover
 * forwarding news as a post and the getfilecode message sent through the JS bridge. That message
 * opens a photo dialog and the picker and is answered with a filecodecallback script, but it is
 * ignored once the WebView's history is at another site. A page is also shared, and the picker
 * steps reuse PublishPostTest's helpers.
 */
package com.solnevik.senior.posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.Post;
import com.solnevik.senior.dialog.PhotoSelectDialog;
import com.solnevik.senior.dialog.SucessTipsDialog;
import com.solnevik.senior.dialog.TopicWebShareDialog;
import com.solnevik.senior.ui.gif.ChoiceImageActivity;
import com.solnevik.senior.web.HealthDetailWebActivity;
import com.solnevik.senior.web.WebActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web screens: forwarding news, the page's picture command and sharing a page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends PostingTestBase {

    private static HealthDetailWebActivity news(String title, String images) {
        WebActivity.LaunchSetting setting = new WebActivity.LaunchSetting();
        setting.setUrl(server.baseUrl() + "files/img/news.html");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Launching through the screen's own launch method fills the title, images and id extras
        // the way the app does; images is a JSON array in text form.
        HealthDetailWebActivity.launch(host, setting, title, images, "n1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(HealthDetailWebActivity.class, intent).setup().get();
    }

    private static WebActivity page(boolean share) {
        WebActivity.LaunchSetting setting = new WebActivity.LaunchSetting();
        setting.setUrl(server.baseUrl() + "files/img/page.html");
        setting.setShowShare(share);
        // share controls whether the page shows the web_share button used by the sharing test.
        Intent intent = setting.fill(new Intent(App.getContext(), WebActivity.class));
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void newsIsForwardedAsARepostAndEmptyNewsIsRefused() throws Exception {
        signIn("13900000401");
        int before = latestPosts().size();
        // Empty title and images are refused with a toast and leave the feed size unchanged.
        news("", "").findViewById(R.id.onekey_publish).performClick();
        assertEquals("当前资讯暂不支持转发", ShadowToast.getTextOfLatestToast());
        assertEquals(before, latestPosts().size());

        HealthDetailWebActivity screen = news("重阳节登高", "[\"" + server.baseUrl() + "files/img/a.png\"]");
        screen.findViewById(R.id.onekey_publish).performClick();
        // Forwarding is done once the success dialog shows.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SucessTipsDialog);
        Post repost = latestPosts().get(0);
        // The repost has type number 5 and the news title as its text. Its first repost link is
        // the page URL, and it carries the one image given.
        assertEquals(5, repost.getPostType());
        assertEquals("重阳节登高", repost.getTextContent());
        assertEquals(server.baseUrl() + "files/img/news.html", repost.getRepostLink().get(0));
        assertEquals(1, repost.getMediaContent().size());
    }

    @Test
    public void theFileCommandSendsThePickedPictureToThePage() throws Exception {
        grantStorage();
        picture("page.jpg");
        WebActivity screen = page(false);
        // The command arrives as a page would send it: a JSON message posted to the bridge.
        screen.webView.getJsBridge().postMessage("{\"cmd\":\"getfilecode\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhotoSelectDialog);
        // tv_photo_album picks the gallery route, which starts the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        ChoiceImageActivity picker = PublishPostTest.next(screen, ChoiceImageActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rv_images);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        PublishPostTest.tapItem(grid, 0);
        picker.findViewById(R.id.btn_confirm).performClick();
        PublishPostTest.back(screen, picker);
        waitFor(() -> {
            String js = shadowOf(screen.webView).getLastEvaluatedJavascript();
            // The prefix filecodecallback(' is 18 characters long, so a length over 40 needs at
            // least 23 more characters of payload after it.
            return js != null && js.startsWith("filecodecallback('") && js.length() > 40;
        });
    }

    @Test
    public void aSiteReachedByALinkCannotSendCommands() throws Exception {
        WebActivity screen = page(false);
        // Pushing another site's URL onto the history makes it the WebView's current page before
        // the message arrives.
        shadowOf(screen.webView).pushEntryToHistory("https://elsewhere.example/page.html");
        screen.webView.getJsBridge().postMessage("{\"cmd\":\"getfilecode\"}");
        // Runs the queued main-looper work once, then checks that no photo dialog appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PhotoSelectDialog);
    }

    @Test
    public void sharingAPageToWechatIsReportedAsNotDone() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(App.getContext().getPackageManager()).installPackage(wechat);
        // Clears the static share record so that only this test's share can satisfy the checks
        // below.
        ShareAction.lastShare = null;
        WebActivity screen = page(true);
        screen.findViewById(R.id.web_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TopicWebShareDialog);
        // tv_wx in the share dialog starts the share.
        dialog.findViewById(R.id.tv_wx).performClick();

        ShareAction.Record share = ShareAction.lastShare;
        assertNotNull(share);
        assertTrue(share.media instanceof UMWeb);
        // The shared media is a web link to the page's own URL, and the share is reported as not
        // done.
        assertEquals(server.baseUrl() + "files/img/page.html", share.media.toUrl());
        assertFalse(share.done);
    }
}
