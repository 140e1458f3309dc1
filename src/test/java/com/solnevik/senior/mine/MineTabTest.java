/*
 * Hosts MeFragment in a bare FragmentActivity and inspects its RecyclerView, whose items are Post
 * objects in a MultiTypeAdapter. In these tests, postType -4 marks the header row, -5 the
 * go-publish row and -6 the error row. mineWithOnePost signs a number in, publishes one post
 * through ApiClient and waits until the list holds exactly the header and that post. Deletion
 * reaches the fragment on the post_delete LiveDataBus channel. A failed reload is produced by
 * hiding the fragment, pointing the app at an unreachable address and showing it again.
 */
package com.solnevik.senior.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.solnevik.senior.R;
import com.solnevik.senior.bean.Post;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.ui.home.HomeModel;
import com.solnevik.senior.ui.home.MeFragment;
import com.solnevik.senior.utils.LiveDataBus;
import com.solnevik.senior.utils.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Mine shows the signed-in user's header and posts; signing out brings back the login page; deleting a post. */
public class MineTabTest extends MineTestBase {

    @Test
    public void showsMyHeaderAndPostsUntilISignOut() {
        signIn("13800000001");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        RecyclerView list = me.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        // Measuring with 0, 0 (unspecified) and laying out 6000 px tall makes the RecyclerView
        // bind holders, so findViewHolderForAdapterPosition(0) does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        assertEquals("张阿姨", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(me.getFragment().isVisible());

        // Logging out is expected to show the fragment's login child and hide its content child.
        UserSession.getInstance().logout();
        waitFor(() -> me.getLoginFragment().isVisible() && me.getFragment().isHidden());
    }

    /**
     * The cast is unchecked and is valid only for positions that hold Post items.
     */
    private static Post row(RecyclerView list, int position) {
        return (Post) ((MultiTypeAdapter) list.getAdapter()).getItems().get(position);
    }

    /** Signs [phone] in, publishes one post with [text] and shows the Mine page once it lists the header and that post. */
    private MeFragment mineWithOnePost(String phone, String text) {
        signIn(phone);
        Post post = new Post();
        post.setTextContent(text);
        // The post is published synchronously before the fragment exists, so the fragment's first
        // load already includes it.
        String id = ApiClient.Companion.getInstance().publishPost(post).getData().getId();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        RecyclerView list = me.requireView().findViewById(R.id.recyclerView);
        // A count of two means the header plus the new post, which must sit at index 1.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && id.equals(row(list, 1).getId()));
        return me;
    }

    @Test
    public void deletingMyOnlyPostLeavesTheHeaderAndTheGoPublishRow() {
        MeFragment me = mineWithOnePost("13900000301", "要删掉的帖子");
        RecyclerView list = me.requireView().findViewById(R.id.recyclerView);
        String id = row(list, 1).getId();

        // The post is removed on the server, and the bus event then tells the fragment which id to
        // drop from its list.
        assertTrue(ApiClient.Companion.getInstance().deletePost(id).isSuccess());
        LiveDataBus.getInstance().with("post_delete").setValue(id);
        // With its only post gone, the list keeps two rows: the header and a -5 row in place of
        // the post.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(list, 1).getPostType() == -5);
        assertEquals(-4, row(list, 0).getPostType());
    }

    @Test
    public void aFailedReloadShowsOnlyTheHeaderAndTheErrorRow() {
        MeFragment me = mineWithOnePost("13900000302", "刷新前的帖子");
        RecyclerView list = me.requireView().findViewById(R.id.recyclerView);
        FragmentActivity activity = me.requireActivity();

        // The reload comes from showing the hidden fragment again after pointAt has moved the app
        // to port 1 on localhost, where the request is expected to fail.
        activity.getSupportFragmentManager().beginTransaction().hide(me).commitNow();
        pointAt("http://127.0.0.1:1/");
        activity.getSupportFragmentManager().beginTransaction().show(me).commitNow();
        // The activity-scoped HomeModel is polled for its post list, and the adapter is then
        // checked to show the same two rows.
        HomeModel model = new ViewModelProvider(activity).get(HomeModel.class);
        waitFor(() -> model.getMPosts().size() == 2 && model.getMPosts().get(1).getPostType() == -6);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(-4, row(list, 0).getPostType());
        assertEquals(-6, row(list, 1).getPostType());
    }
}
