/*
 * Drives the square feed's cards against the test server: which binder the post mapper picks,
 * liking and following from a card, opening and sharing a text-only post, following from the
 * recommended list, and the promo dialog's counter. The like, follow and share tests sign in, put
 * an InvitationListView into a bare AppCompatActivity, fill it from the server's feed and find the
 * target post's row with rowOf. Each then clicks a view in that row's holder and polls with
 * waitUntil, because the requests finish off the main thread. Results are checked on the list's
 * own data and, for like and follow, by reading back from the server.
 */
package com.solnevik.senior.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.AppConfigEntity;
import com.solnevik.senior.bean.FocusFansBean;
import com.solnevik.senior.bean.Post;
import com.solnevik.senior.dialog.HomeShareDialog;
import com.solnevik.senior.dialog.HomeTopicActivityDialog;
import com.solnevik.senior.itembinder.DefaultPostBinder;
import com.solnevik.senior.itembinder.EmptyPostBinder;
import com.solnevik.senior.itembinder.ImageListPostBinder;
import com.solnevik.senior.itembinder.LandscapeImageBinder;
import com.solnevik.senior.itembinder.PortraitImagePostBinder;
import com.solnevik.senior.itembinder.PostVideoHorizontalBinder;
import com.solnevik.senior.itembinder.Type8PostBinder;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.ui.adapter.HomeFocusNobodyAdapter;
import com.solnevik.senior.ui.detail.DetailActivityV23;
import com.solnevik.senior.ui.home.square.InvitationListView;
import com.solnevik.senior.ui.home.square.RecommendFocusListActivity;
import com.solnevik.senior.utils.Preference;
import com.solnevik.senior.utils.UserSession;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

/** The feed's cards: binder choice, like and follow, recommended friends, the promo popup. */
@RunWith(RobolectricTestRunner.class)
public class SquareCardsTest extends SquareTestBase {

    /**
     * Builds a bare post with the given type, that many copies of one image URL and the given
     * size, and returns the binder class the feed's mapper picks for it; the mapper's Kotlin class
     * is turned into a Java class so it compares with X.class.
     */
    private static Class<?> binderOf(int type, int images, int width, int height) {
        Post p = new Post();
        p.setPostType(type);
        p.setMediaContent(Collections.nCopies(images, "http://127.0.0.1/a.jpg"));
        p.setWidth(width);
        p.setHeight(height);
        return JvmClassMappingKt.getJavaClass(InvitationListView.PostItemTypeMapper.INSTANCE.resolveBinderClass(0, p));
    }

    @Test
    public void theFeedPicksTheBinderByPostType() {
        // Type 0 is split by image count and shape: two images expect the list binder, one 720x960
        // image (taller than wide) the portrait binder, the same image turned to 960x720 the
        // landscape binder, and no images the default binder.
        assertEquals(ImageListPostBinder.class, binderOf(0, 2, 720, 960));
        assertEquals(PortraitImagePostBinder.class, binderOf(0, 1, 720, 960));
        assertEquals(LandscapeImageBinder.class, binderOf(0, 1, 960, 720));
        assertEquals(DefaultPostBinder.class, binderOf(0, 0, 0, 0));
        // Type 1 with a wide image expects the horizontal video binder; 8 has its own binder, -1
        // the empty one, and an unknown type such as 42 falls back to the default binder.
        assertEquals(PostVideoHorizontalBinder.class, binderOf(1, 1, 960, 720));
        assertEquals(Type8PostBinder.class, binderOf(8, 0, 0, 0));
        assertEquals(EmptyPostBinder.class, binderOf(-1, 0, 0, 0));
        assertEquals(DefaultPostBinder.class, binderOf(42, 0, 0, 0));
    }

    /**
     * Index of the first post with that id in the list's data; an id that is not there fails the
     * test at once rather than returning -1.
     */
    private static int rowOf(List<Post> posts, String id) {
        for (int i = 0; i < posts.size(); i++) if (posts.get(i).getId().equals(id)) return i;
        throw new AssertionError("no post " + id);
    }

    @Test
    public void likeAndFollowOnACardChangeTheServerAndTheCard() throws Exception {
        // Signs in so the praise and follow requests are made as this user, whose id is also
        // passed to the feed request below.
        signIn("13900000007");
        String me = UserSession.getInstance().getUserId();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InvitationListView list = new InvitationListView(activity, null, 0);
        activity.setContentView(list);
        // Loads a page of posts from the server straight into the list, with no fragment in
        // between.
        list.setNewDataWithAllClear(ApiClient.Companion.getInstance().getPosts(null, 0, 10, me, "").getData());
        int row = rowOf(list.getAllData(), "101");
        // The row must be scrolled into view and laid out before it has a view holder to click.
        list.scrollToPosition(row);
        waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.fl_praise).performClick();
        // The click's request completes off the main thread, so this polls until the card's own
        // data shows the like.
        waitUntil(() -> list.getAllData().get(row).isPraised);
        // The test expects the like count to read 2 once this user's like is added.
        assertEquals(2, list.getAllData().get(row).getPraised());
        // Fetching the feed again shows the server stored the like, not only the card.
        List<Post> again = ApiClient.Companion.getInstance().getPosts(null, 0, 10, me, "").getData();
        assertTrue(again.get(rowOf(again, "101")).isPraised);

        // Follows the post's author from the same card; the test expects the first entry of the
        // server's follow list to be u2.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_focus).performClick();
        waitUntil(() -> list.getAllData().get(row).getFocusState() > 0);
        assertEquals("u2", ApiClient.Companion.getInstance().getUserFocus(1, 20).getData().get(0).getUserId());
    }

    @Test
    public void aTextOnlyPostIsOpenedLikedAndSharedFromTheSquare() throws Exception {
        // Publishes a post with text only, so the card carries no media, and then finds it in a
        // fresh load of the feed.
        signIn("13900000013");
        String me = UserSession.getInstance().getUserId();
        Post text = new Post();
        text.setTextContent("只有文字的帖子");
        String id = ApiClient.Companion.getInstance().publishPost(text).getData().getId();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InvitationListView list = new InvitationListView(activity, null, 0);
        activity.setContentView(list);
        list.setNewDataWithAllClear(ApiClient.Companion.getInstance().getPosts(null, 0, 10, me, "").getData());
        int row = rowOf(list.getAllData(), id);
        // No scroll here: the wait only succeeds if the new post's row is bound where the list
        // first shows it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);

        // Tapping the text opens the detail screen; Robolectric records the started intent rather
        // than launching it.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_post_text).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivityV23.class.getName(), detail.getComponent().getClassName());

        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.fl_praise).performClick();
        waitUntil(() -> list.getAllData().get(row).isPraised);

        // Registers an installed package under this name before sharing; the share click below
        // then expects the WEIXIN platform on the recorded share.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(App.getContext().getPackageManager()).installPackage(wechat);
        // Clears the recorded share so the assertion can only see one made by this click.
        ShareAction.lastShare = null;
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_share).performClick();
        // Waits until the latest dialog is the share dialog, then picks its tv_wx entry.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof HomeShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform);
    }

    @Test
    public void recommendedFriendsFollowAUser() throws Exception {
        // Opens the recommended-users screen and waits for its three suggestions and a bound first
        // row before clicking.
        signIn("13900000008");
        RecommendFocusListActivity activity = Robolectric.buildActivity(RecommendFocusListActivity.class).setup().get();
        RecyclerView users = activity.findViewById(R.id.rv_user_list);
        waitUntil(() -> users.getAdapter().getItemCount() == 3 && users.findViewHolderForAdapterPosition(0) != null);
        HomeFocusNobodyAdapter adapter = (HomeFocusNobodyAdapter) users.getAdapter();
        String followed = adapter.getData().get(0).getUserId();
        users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_focus_right_now).performClick();
        // Follow state 1 on the adapter's item shows the click took effect on screen; the server's
        // follow list must then hold exactly that one user.
        waitUntil(() -> adapter.getData().get(0).getFocusState() == 1);
        List<FocusFansBean> focus = ApiClient.Companion.getInstance().getUserFocus(1, 20).getData();
        assertEquals(1, focus.size());
        assertEquals(followed, focus.get(0).getUserId());
    }

    @Test
    public void promoPopupCountsClosesAndAClickEndsIt() throws Exception {
        // The server's config is the dialog's input; this test needs no sign-in.
        AppConfigEntity config = ApiClient.Companion.getInstance().getConfigInfo().getData();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Preference key under which the dialog keeps its counter as JSON.
        String key = "activity_show_local_switch";
        HomeTopicActivityDialog first = new HomeTopicActivityDialog(activity, config);
        first.show();
        // Closing the first dialog writes a count of 1 under t3.
        first.findViewById(R.id.iv_close_dialog).performClick();
        assertEquals("{\"t3\":1}", prefs().getString(key, ""));
        HomeTopicActivityDialog second = new HomeTopicActivityDialog(activity, config);
        second.show();
        // A second dialog built from the same config raises that count to 2 when its red_bag view
        // is clicked, and that click also starts an activity from the application.
        second.findViewById(R.id.red_bag).performClick();
        assertEquals("{\"t3\":2}", prefs().getString(key, ""));
        assertNotNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }

    /**
     * The app's shared preferences file, read directly to see what the dialog stored.
     */
    private static android.content.SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(Preference.FILE, Context.MODE_PRIVATE);
    }
}
