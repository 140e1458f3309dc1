package com.solnevik.senior.detail;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solnevik.senior.StandInServerTest;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.CommentBean;
import com.solnevik.senior.net.Api;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.ui.detail.DetailActivityV23;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Signs in as u1 (张阿姨) on the stand-in of StandInServerTest. */
public abstract class DetailTestBase extends StandInServerTest {

    @Before
    public void signInAsZhang() {
        signIn("13800000001");
    }

    protected static Api api() {
        return ApiClient.Companion.getInstance();
    }

    protected static ActivityController<DetailActivityV23> openDetail(String id, int type) {
        Intent intent = new Intent(App.getContext(), DetailActivityV23.class)
                .putExtra("informationId", id).putExtra("informationType", type);
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(DetailActivityV23.class, intent).setup();
    }

    /** Runs the main looper until the condition holds (requests run on IO threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Up to 400 rounds with a 20 ms sleep each, about 8 s plus the work done, before failing.
        for (int i = 0; i < 400; i++) {
            // Runs main-thread tasks posted by finished requests so the condition can see their
            // results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static List<CommentBean> comments(String postId) {
        Map<String, String> q = new HashMap<>();
        q.put("postId", postId);
        // Only the first 50 comments are returned, which bounds what the tests can find.
        q.put("limit", "50");
        return api().getCommentList(q).getData();
    }
}
