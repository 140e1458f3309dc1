/*
 * Drives the square's home fragment and its feed fragments inside bare activities, against the
 * test server and its fixed posts, users and topics. Each feed fragment is hosted and marked
 * visible with shown, then waitUntil runs the main looper until the list, pager or empty view
 * reaches the expected state, since loads finish off the main thread. The refresh tests pull the
 * SmartRefreshLayout through refresh and compare the list's first post with one just published
 * through ApiClient. signIn switches the session between users, so a post or follow is made as
 * whichever user signed in last.
 */
package com.solnevik.senior.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.senior.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solnevik.senior.bean.FocusFansBean;
import com.solnevik.senior.bean.Post;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.net.NetResponse;
import com.solnevik.senior.ui.adapter.HomeFocusNobodyAdapter;
import com.solnevik.senior.ui.home.HomeViewModel;
import com.solnevik.senior.ui.home.square.HomeNewFragment;
import com.solnevik.senior.ui.home.square.InvitationListView;
import com.solnevik.senior.ui.home.square.child.HomeFocusMainFragment;
import com.solnevik.senior.ui.home.square.child.HomeFocusNobodyFragment;
import com.solnevik.senior.ui.home.square.child.HomeFocusPostFragment;
import com.solnevik.senior.ui.home.square.child.HomeNewPostFragment;
import com.solnevik.senior.ui.home.square.child.HomeRecommendFragment;
import com.solnevik.senior.utils.UserSession;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The square's home tab and its hot, latest and following feeds against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SquareFeedsTest extends SquareTestBase {

    /** Hosts the feed fragment and marks it visible to the user, as the square's pager does. */
    private static <T extends Fragment> T shown(T feed) {
        // Attached first, so the fragment already has its view when the visibility hint reaches
        // it.
        host(feed);
        feed.setUserVisibleHint(true);
        return feed;
    }

    /**
     * Looks the feed list up in the fragment's view; findViewById's generic return does the cast
     * to InvitationListView.
     */
    private static InvitationListView list(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    @Test
    public void homeShowsTheTopicStripAndTheConfiguredTabs() throws Exception {
        HomeNewFragment home = new HomeNewFragment();
        host(home);
        RecyclerView topics = home.requireView().findViewById(R.id.rv_hot_topic_list);
        // The topic strip fills from the server's three topics.
        waitUntil(() -> topics.getAdapter().getItemCount() == 3);
        ViewPager pager = home.requireView().findViewById(R.id.vp_pager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 0 must carry this title, and the pager must open on page 2, the third tab.
        assertEquals("热门", pager.getAdapter().getPageTitle(0));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void homeKeepsItsConfiguredTabsWhenTheConfigArrivesAgain() throws Exception {
        HomeNewFragment home = new HomeNewFragment();
        HomeViewModel model = new ViewModelProvider(host(home)).get(HomeViewModel.class);
        ViewPager pager = home.requireView().findViewById(R.id.vp_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // Posting the same config again must not add a second set of tabs, so the count stays at
        // 3.
        model.getMConfigLiveData().setValue(model.getMConfigLiveData().getValue());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void hotFeedListsTheServersPosts() throws Exception {
        HomeRecommendFragment hot = shown(new HomeRecommendFragment());
        // The hot feed is expected to show all six of the server's posts.
        waitUntil(() -> list(hot, R.id.rv_post).getAllData().size() == 6);
    }

    @Test
    public void latestFeedListsPostsNewestFirst() throws Exception {
        HomeNewPostFragment latest = shown(new HomeNewPostFragment());
        waitUntil(() -> list(latest, R.id.rv_post).getAllData().size() == 6);
        // The test expects post 106 at the top of the latest feed.
        assertEquals("106", list(latest, R.id.rv_post).getAllData().get(0).getId());
    }

    /** Publishes a text-only post as the signed-in user. */
    private static String publish(String text) {
        Post post = new Post();
        post.setTextContent(text);
        NetResponse<Post> res = ApiClient.Companion.getInstance().publishPost(post);
        // The server's message becomes the failure text if publishing is rejected.
        assertTrue(res.getMsg(), res.isSuccess());
        return res.getData().getId();
    }

    /** Pulls the layout down and waits until that refresh has ended. */
    private static void refresh(SmartRefreshLayout layout) throws InterruptedException {
        // autoRefresh returns false when no refresh starts, which fails here instead of waiting on
        // a refresh that never began.
        assertTrue(layout.autoRefresh());
        waitUntil(() -> layout.getState() == RefreshState.None);
    }

    @Test
    public void latestFeedRefreshesTwiceInARowAndShowsANewPost() throws Exception {
        signIn("13900000010");
        HomeNewPostFragment latest = shown(new HomeNewPostFragment());
        SmartRefreshLayout layout = latest.requireView().findViewById(R.id.sml_refreshLayout);
        // Also waits for the first load's refresh to end, so the next pull starts from the idle
        // state.
        waitUntil(() -> list(latest, R.id.rv_post).getAllData().size() == 6 && layout.getState() == RefreshState.None);
        // A first pull with nothing new, then a second after publishing: the second must still
        // fetch and put the new post first.
        refresh(layout);
        String id = publish("刚发的新帖");
        refresh(layout);
        assertEquals(id, list(latest, R.id.rv_post).getAllData().get(0).getId());
    }

    @Test
    public void followingFeedRefreshesTwiceInARowAndShowsAFriendsNewPost() throws Exception {
        // Signs in as the friend, keeps that id and publishes one post, then switches to the
        // viewer, who follows the friend.
        signIn("13900000011");
        String friend = UserSession.getInstance().getUserId();
        publish("朋友的第一帖");
        signIn("13900000012");
        HomeFocusMainFragment focus = followAndOpenTheFollowingFeed(friend);
        HomeFocusPostFragment posts = child(focus, HomeFocusPostFragment.class);
        SmartRefreshLayout layout = focus.requireView().findViewById(R.id.sml_layout);
        // The viewer sees only the friend's one post until the refresh below.
        waitUntil(() -> list(posts, R.id.rv_post_list).getAllData().size() == 1 && layout.getState() == RefreshState.None);
        refresh(layout);

        // Switches to the friend to publish a second post, then back to the viewer before
        // refreshing, so the feed is read as the follower.
        signIn("13900000011");
        String id = publish("朋友的新帖");
        signIn("13900000012");
        refresh(layout);
        // Both of the friend's posts, the new one first.
        assertEquals(2, list(posts, R.id.rv_post_list).getAllData().size());
        assertEquals(id, list(posts, R.id.rv_post_list).getAllData().get(0).getId());
    }

    @Test
    public void aFailedLoadShowsTheRetryView() throws Exception {
        // Points the client at a local address the test expects every request to fail against, so
        // the feed's first load fails.
        pointAt("http://127.0.0.1:1/");
        HomeNewPostFragment latest = shown(new HomeNewPostFragment());
        waitUntil(() -> latest.requireView().findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        // fl_empty is the retry view; the list holds no posts.
        assertTrue(list(latest, R.id.rv_post).getAllData().isEmpty());
    }

    @Test
    public void followingTabRecommendsUsersAndFollowingOneShowsTheirPosts() throws Exception {
        // For this user the following tab is expected to show its recommended-users child first.
        signIn("13900000009");
        HomeFocusMainFragment focus = shown(new HomeFocusMainFragment());
        HomeFocusNobodyFragment nobody = child(focus, HomeFocusNobodyFragment.class);
        RecyclerView users = nobody.requireView().findViewById(R.id.rv_focus_list);
        waitUntil(() -> users.getAdapter().getItemCount() == 3 && users.findViewHolderForAdapterPosition(0) != null);
        HomeFocusNobodyAdapter adapter = (HomeFocusNobodyAdapter) users.getAdapter();
        // Finds u1's row by a linear scan; if u1 is not listed the scan runs past the end and get
        // throws.
        int row = 0;
        while (!adapter.getData().get(row).getUserId().equals("u1")) row++;
        // Copied into a final local so the lambda below can capture it.
        final int u1 = row;
        waitUntil(() -> users.findViewHolderForAdapterPosition(u1) != null);
        users.findViewHolderForAdapterPosition(u1).itemView.findViewById(R.id.tv_focus_right_now).performClick();

        // After the follow the post child is looked up, and its list must fill with two posts.
        HomeFocusPostFragment posts = child(focus, HomeFocusPostFragment.class);
        waitUntil(() -> list(posts, R.id.rv_post_list).getAllData().size() == 2);
        boolean followsU1 = false;
        // Scans the server's follow list for u1 rather than assuming its position.
        for (FocusFansBean f : ApiClient.Companion.getInstance().getUserFocus(1, 20).getData()) {
            followsU1 |= f.getUserId().equals("u1");
        }
        assertTrue(followsU1);
    }

    @Test
    public void followingOnlyUsersWithoutPostsShowsTheEmptyFeedText() throws Exception {
        // The first user only signs in to get an id and never publishes; the second user then
        // follows that id.
        signIn("13900000005");
        String quiet = UserSession.getInstance().getUserId();
        signIn("13900000006");
        HomeFocusMainFragment focus = followAndOpenTheFollowingFeed(quiet);
        HomeFocusPostFragment posts = child(focus, HomeFocusPostFragment.class);
        waitUntil(() -> posts.requireView().findViewById(R.id.tv_empty_view).getVisibility() == View.VISIBLE);
        assertTrue(list(posts, R.id.rv_post_list).getAllData().isEmpty());
        // The empty-feed text shows while the retry view stays INVISIBLE, so an empty result is
        // not treated as a failed load.
        assertEquals(View.INVISIBLE, posts.requireView().findViewById(R.id.fl_empty).getVisibility());
    }

    /** Follows [userId] as the signed-in user and opens the following feed. */
    private static HomeFocusMainFragment followAndOpenTheFollowingFeed(String userId) {
        // The follow request body is a JSON object whose focus field is a one-element array of
        // user ids.
        JSONObject body = new JSONObject();
        body.put("focus", new JSONArray(Collections.singletonList(userId)));
        // Follows through the API directly, so the fragment opens already following the user.
        assertTrue(ApiClient.Companion.getInstance().userFollow(body).isSuccess());
        return shown(new HomeFocusMainFragment());
    }

    /**
     * First child fragment of the given type among the parent's current children; finding none
     * fails the test.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
