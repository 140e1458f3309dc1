/*
 * Drives the topic screens against the test server: AllTopicActivity as a picker and as a full
 * list that recovers from a failed load, and TopicDetailActivity opened the way the app starts it.
 * Each screen is built with Robolectric and polled with waitUntil until its list holds the
 * server's topics or posts.
 */
package com.solnevik.senior.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.senior.ui.home.square.AllTopicActivity;
import com.solnevik.senior.ui.home.square.InvitationListView;
import com.solnevik.senior.ui.home.square.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All topics (list and picker) and a topic's own page. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest extends SquareTestBase {

    @Test
    public void pickerListsTheTopicsAndReturnsTheChosenOne() throws Exception {
        // needGoDetail set to false makes the screen act as a picker that hands back a choice
        // instead of opening the topic.
        Intent intent = new Intent(App.getContext(), AllTopicActivity.class).putExtra("needGoDetail", false);
        AllTopicActivity activity = Robolectric.buildActivity(AllTopicActivity.class, intent).setup().get();
        RecyclerView topics = activity.findViewById(R.id.rv_topics);
        // The picker leaves out the web (H5) topic.
        waitUntil(() -> topics.getAdapter().getItemCount() == 2 && topics.findViewHolderForAdapterPosition(0) != null);
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The chosen topic is kept on the App instance, and the screen finishes with RESULT_OK for
        // its caller.
        assertEquals("t1", App.getInstance().getSelectedTopic().getId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSuccessfulRetryHidesTheFailureView() throws Exception {
        // The first load goes to a failing address so the failure view appears.
        pointAt("http://127.0.0.1:1/");
        AllTopicActivity activity = Robolectric.buildActivity(AllTopicActivity.class).setup().get();
        View failure = activity.findViewById(R.id.fl_empty);
        SmartRefreshLayout layout = activity.findViewById(R.id.sl_refresh);
        // Also waits for the refresh to be idle, so the retry starts only after the failed load
        // has fully ended.
        waitUntil(() -> failure.getVisibility() == View.VISIBLE && layout.getState() == RefreshState.None);
        // Restores the real server address before retrying.
        pointAt(server.baseUrl());
        activity.findViewById(R.id.btn_refresh).performClick();
        RecyclerView topics = activity.findViewById(R.id.rv_topics);
        // Outside picker mode all three topics are listed, and a successful retry sets the failure
        // view to GONE.
        waitUntil(() -> topics.getAdapter().getItemCount() == 3 && layout.getState() == RefreshState.None);
        assertEquals(View.GONE, failure.getVisibility());
    }

    /**
     * Starts the topic page through its own start helper from a plain activity and builds the page
     * from the captured intent, so the topic id travels in the extras the app uses.
     */
    private TopicDetailActivity open(String topicId) {
        Activity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TopicDetailActivity.Companion.start(from, topicId);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(TopicDetailActivity.class, started).setup().get();
    }

    @Test
    public void topicPageShowsTheTopicAndItsPosts() throws Exception {
        TopicDetailActivity page = open("t1");
        InvitationListView posts = page.findViewById(R.id.rv_post);
        // Topic t1 is expected to hold one post, 101, and to show its title with a leading #.
        waitUntil(() -> posts.getAllData().size() == 1);
        assertEquals("101", posts.getAllData().get(0).getId());
        assertEquals("#晒晒我的花园", ((TextView) page.findViewById(R.id.tv_topic_title)).getText().toString());
    }
}
