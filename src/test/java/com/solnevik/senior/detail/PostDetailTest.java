/*
 * Drives the post detail screen under Robolectric and checks each user action against what the
 * backend reports afterwards, reading it back through api(). The likes helper asks the server for
 * a post's likers, and tap sends a raw down/up pair so the clickable span in the text reacts as it
 * would to a finger. Each test opens a post with openDetail and polls with waitFor until the
 * asynchronously loaded view or server state matches. Assertions placed after a waitFor rely on
 * that load having finished.
 */
package com.solnevik.senior.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solnevik.senior.R;
import com.solnevik.senior.bean.FavoriteHeadBean;
import com.solnevik.senior.ui.detail.DetailActivityV23;
import com.solnevik.senior.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The post detail; like, flower and follow change the stand-in server's state; the debate tag opens its topic. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest extends DetailTestBase {

    /**
     * Asks the favourite-list endpoint for postId with a one-entry query map and reports whether
     * userId is among the returned likers. The comparison is userId.equals, so an entry with a
     * null user id simply counts as a miss, but userId itself must not be null.
     */
    private static boolean likes(String postId, String userId) {
        Map<String, String> q = new HashMap<>();
        q.put("postId", postId);
        List<FavoriteHeadBean> list = api().getFavoritetList(q).getData();
        return list.stream().anyMatch(f -> userId.equals(f.getUserId()));
    }

    /**
     * The steps depend on each other's server state and must stay in this order: the like is
     * undone first, the flower then likes again, and the follow is undone last.
     */
    @Test
    public void likeFlowerAndFollowReachTheServer() {
        DetailActivityV23 a = openDetail("101", 0).get();
        TextView name = a.findViewById(R.id.tv_name);
        waitFor("the post", () -> "李叔叔".contentEquals(name.getText()));

        // u1 liked post 101 before (seed): the tap takes the like back.
        a.findViewById(R.id.ll_favorite).performClick();
        waitFor("the like taken back", () -> !likes("101", "u1"));

        a.findViewById(R.id.image_send_flower).performClick();
        waitFor("the flower comment", () -> comments("101").stream().anyMatch(c -> "🌹🌹🌹👍👍👍".equals(c.getContent())));
        // Sending flowers also registers a like, so the like removed above is back on the server.
        assertTrue(likes("101", "u1"));

        // u1 follows u2 (seed): the tap unfollows, and the button says so.
        TextView focus = a.findViewById(R.id.focus);
        focus.performClick();
        waitFor("unfollowed", () -> "+关注".contentEquals(focus.getText()));
        // Focus state 0 on the server matches the button label that the previous wait checked.
        assertEquals(0, api().getItem("101", "u1").getData().getFocusState());
    }

    @Test
    public void deletingOnesOwnPostRemovesItAndClosesThePage() {
        DetailActivityV23 a = openDetail("103", 2).get();
        waitFor("the post", () -> a.findViewById(R.id.image_more).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.image_more).performClick();
        // getLatestDialog returns the most recently shown dialog. The first lookup finds the more
        // menu, and the second finds the confirm dialog that the centre option opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_center_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_cancel_confirm).performClick();
        waitFor("the page closed", a::isFinishing);
        assertEquals(404, api().getItem("103", "u1").getStatus());
    }

    @Test
    public void aPostThatIsGoneShowsTheErrorState() {
        DetailActivityV23 a = openDetail("999", 0).get();
        ViewGroup state = a.findViewById(R.id.refresh_view);
        // The error view is taken as the last child of the state container, so reordering its
        // children would make this pick the wrong view.
        View errorView = state.getChildAt(state.getChildCount() - 1);
        waitFor("the error view", () -> errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.top).getVisibility());
    }

    /**
     * Both events hit one pixel below the top padding, which is on the first text line, at
     * horizontal position x. Times of 0 are enough because only the down/up order matters for a
     * click on the span.
     */
    private static void tap(TextView view, float x) {
        float y = view.getTotalPaddingTop() + 1;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theDebateSideTagOpensTheTopicPageAndTheRestOfTheTextDoesNot() {
        DetailActivityV23 a = openDetail("104", 3).get();
        TextView content = a.findViewById(R.id.tv_content);
        waitFor("the tagged text", () -> "#红方 早上好".contentEquals(content.getText()) && content.getLayout() != null);
        // The span at offset 0 belongs to the tag. updateDrawState paints it into a fresh
        // TextPaint so its colour can be compared with the resource colour.
        TextPaint paint = new TextPaint();
        ((Spanned) content.getText()).getSpans(0, 1, ClickableSpan.class)[0].updateDrawState(paint);
        assertEquals(ContextCompat.getColor(a, R.color.support_red), paint.getColor());

        // One pixel inside the right end of the first line lands on the plain text after the tag,
        // so no activity may start.
        tap(content, content.getTotalPaddingLeft() + content.getLayout().getLineRight(0) - 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        // One pixel past the left padding hits the tag's first character, which starts WebActivity
        // with the topic URL for id t3.
        tap(content, content.getTotalPaddingLeft() + 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebActivity.EXTRA_URL).contains("h5/topic.html?id=t3"));
    }
}
