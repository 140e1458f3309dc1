package com.solnevik.senior.publish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.roomktx.RoomDataBaseKt;
import com.solnevik.senior.StandInServerTest;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.HomePublishWaterFallBean;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.util.ClickThrottle;

import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** The publish tab's tests on the stand-in of StandInServerTest, and waiting for the app's background work. */
public abstract class PublishTestBase extends StandInServerTest {
    /** The database is one instance for the whole run: each test starts with empty tables. */
    @Before
    public void emptyDatabase() {
        offMain(() -> {
            RoomDataBaseKt.getInstance(App.getContext()).clearAllTables();
            return null;
        });
    }

    /** The click throttle's last click is static and outlives a test, whose clock starts anew. */
    @Before
    public void forgetTheLastClick() throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds, at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Room refuses the main thread: runs [work] on another one. */
    protected static <T> T offMain(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static int itemCount(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Lays the list out and returns the view of the item at [position]. */
    protected static View itemView(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The server's templates of one kind (0 album, 1 GIF, 2 video). */
    protected static List<HomePublishWaterFallBean.ItemsBean> templates(int templateType) {
        return ApiClient.Companion.getInstance().getTemplateByType(templateType, "", 1, 20).getData().getItems();
    }
}
