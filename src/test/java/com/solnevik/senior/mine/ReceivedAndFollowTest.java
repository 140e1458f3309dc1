/*
 * Covers the signed-in user's received likes and comments, the fans list and following another
 * user, each against seeded server data. Lists are read through their adapters. laidOut is called
 * whenever a row's view must be clicked or read, because RecyclerView binds no holders before
 * layout. Follow actions are checked on the row's label once the request completes, and where the
 * test goes on to do so, on the server through ApiClient as well.
 */
package com.solnevik.senior.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.senior.R;
import com.solnevik.senior.bean.FocusFansBean;
import com.solnevik.senior.bean.Praise;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.ui.graphic.ReceivedCommentActivity;
import com.solnevik.senior.ui.graphic.ReceivedPraiseActivity;
import com.solnevik.senior.ui.home.fans.FansFocusActivity;
import com.solnevik.senior.ui.otherUsers.OtherUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Received likes and comments, fans and follows, another user's page. */
public class ReceivedAndFollowTest extends MineTestBase {

    /**
     * Measures with unspecified specs and lays out 1080 by 4000 px so rows are bound and
     * findViewHolderForAdapterPosition can return them. It is called again after the data changes
     * so the new state gets bound, and it returns the same list for chaining.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void listsTheLikesOnMyPosts() {
        signIn("13800000001");
        ReceivedPraiseActivity activity = Robolectric.buildActivity(ReceivedPraiseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_comment);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The likers are compared as a set, so the order in which the server lists the likes does
        // not matter.
        java.util.Set<String> likers = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) likers.add(((Praise) ((com.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems().get(i)).getPraiseUserNickname());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("李叔叔", "王奶奶")), likers);
    }

    @Test
    public void listsTheCommentsOnMyPosts() {
        signIn("13800000002");
        ReceivedCommentActivity activity = Robolectric.buildActivity(ReceivedCommentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_comment);
        // four comments and the "no more" row
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void aRefreshWithNoCommentsLeftEmptiesTheList() {
        signIn("13800000002");
        ReceivedCommentActivity activity = Robolectric.buildActivity(ReceivedCommentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_comment);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // Waits for the first load's refresh to end so that autoRefresh below starts a new
        // refresh; its true result is asserted.
        waitFor(() -> !refresh.isRefreshing());
        // the post all four comments are on is taken down by its owner
        assertTrue(ApiClient.Companion.getInstance().deletePost("101").isSuccess());

        assertTrue(refresh.autoRefresh());
        waitFor(() -> !refresh.isRefreshing());
        // A refresh that finds no comments clears every row, including the no-more row that was
        // there before.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void followsBackAFanFromTheFansTab() {
        signIn("13800000001");
        // fromWhere 1 opens the fans tab of FansFocusActivity.
        FansFocusActivity activity = Robolectric.buildActivity(FansFocusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FansFocusActivity.class).putExtra("fromWhere", 1)).setup().get();
        RecyclerView fans = activity.findViewById(R.id.rv_fans_list);
        waitFor(() -> fans.getAdapter().getItemCount() == 2);
        laidOut(fans);
        // The order of the two fans is not fixed, so the row for user u3 is found by id: index 0
        // if u3 comes first, otherwise 1.
        int wang = ((com.solnevik.senior.ui.adapter.UserFocusFansAdapter) fans.getAdapter()).getData().get(0).getUserId().equals("u3") ? 0 : 1;
        fans.findViewHolderForAdapterPosition(wang).itemView.findViewById(R.id.tv_focus_right_now).performClick();
        // laidOut runs on each poll so the updated label is bound before it is read.
        waitFor(() -> "相互关注".equals(((TextView) laidOut(fans).findViewHolderForAdapterPosition(wang).itemView.findViewById(R.id.tv_focus_right_now)).getText().toString()));
        // Page 1 with a page size of 20 is enough to see both followed users after the
        // follow-back.
        List<FocusFansBean> following = ApiClient.Companion.getInstance().getUserFocus(1, 20).getData();
        assertEquals(2, following.size());
    }

    @Test
    public void followingBackAFanKeepsTheNextPageOfFans() {
        String me = signIn("13700000100").getUserId();
        // Signs in 21 numbers, 13700000101 through 13700000121 from the %02d format, and each one
        // follows the first user. The fans list therefore spans more than one page of 20.
        for (int i = 1; i <= 21; i++) {
            signIn(String.format("137000001%02d", i));
            JSONObject follow = new JSONObject();
            follow.put("focus", new JSONArray(java.util.Collections.singletonList(me)));
            assertTrue(ApiClient.Companion.getInstance().userFollow(follow).isSuccess());
        }
        // Signs back in as the followed user before opening the fans tab.
        signIn("13700000100");
        FansFocusActivity activity = Robolectric.buildActivity(FansFocusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FansFocusActivity.class).putExtra("fromWhere", 1)).setup().get();
        RecyclerView fans = activity.findViewById(R.id.rv_fans_list);
        // The first page holds 20 of the 21 fans.
        waitFor(() -> fans.getAdapter().getItemCount() == 20);
        laidOut(fans).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_focus_right_now).performClick();
        waitFor(() -> "相互关注".equals(((TextView) laidOut(fans).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_focus_right_now)).getText().toString()));
        ((SmartRefreshLayout) fans.getParent()).autoLoadMore();
        // Loading more after the follow-back must add the 21st fan, giving 21 rows instead of a
        // reset list; the list's parent is the SmartRefreshLayout used for this.
        waitFor(() -> fans.getAdapter().getItemCount() == 21);
    }

    @Test
    public void followsAnotherUserFromTheirPage() {
        signIn("13911115555");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OtherUserInfoActivity.class)
                .putExtra("userId", "u2").putExtra("userNickName", "李叔叔");
        OtherUserInfoActivity activity = Robolectric.buildActivity(OtherUserInfoActivity.class, start).setup().get();
        // The list is laid out before its data arrives and again on each poll, so the header row
        // gets bound once it is loaded.
        RecyclerView list = laidOut(activity.findViewById(R.id.recyclerView));
        waitFor(() -> laidOut(list).findViewHolderForAdapterPosition(0) != null
                && "李叔叔".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_user_header_name)).getText().toString()));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_user_header_focus).performClick();
        // A focus state of 1 in the statistic info shows that the follow reached the server.
        waitFor(() -> ApiClient.Companion.getInstance().getUserStatisticInfo("u2", "").getData().getFocusState() == 1);
    }
}
