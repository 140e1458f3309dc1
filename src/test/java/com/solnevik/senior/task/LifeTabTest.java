/*
 * Robolectric test that opens the home activity's Life tab and checks it against the test server's
 * backend. It expects one news row per backend news entry, at least one ad row, and a first row
 * whose title matches the first backend entry. It expects the fifth laid-out row to hold exactly
 * one view inside its ad container, and the life index grid's first item to read "天气". Loading is
 * asynchronous, so every check on loaded content goes through StartSupport.await.
 */
package com.solnevik.senior.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.senior.StandInServerTest;
import com.solnevik.senior.R;
import com.solnevik.senior.bean.BaiduNewResponseData;
import com.solnevik.senior.bean.NewsDetail;
import com.solnevik.senior.start.StartSupport;
import com.solnevik.senior.ui.adapter.BaiduNewsAdapter;
import com.solnevik.senior.ui.home.HomeActivity;
import com.solnevik.senior.widgt.LifeIndexListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Life tab: the life helper entries and the news list with its ad rows. */
@RunWith(RobolectricTestRunner.class)
public class LifeTabTest extends StandInServerTest {

    /**
     * Runs before each test, so phone-state permission is granted before HomeActivity is built.
     */
    @Before
    public void grantPhoneState() {
        StartSupport.grantPhoneState();
    }

    /**
     * Counts the adapter's rows of one item type (news or ad) over its whole data list, not just
     * the rows laid out on screen.
     */
    private static long rows(BaiduNewsAdapter adapter, int type) {
        return adapter.getData().stream().filter(n -> n.getItemType() == type).count();
    }

    @Test
    public void newsFromTheServerWithAdRowsFilled() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_life).performClick();
        StartSupport.settle(100);
        RecyclerView list = home.findViewById(R.id.life_news);
        BaiduNewsAdapter adapter = (BaiduNewsAdapter) list.getAdapter();
        // Waits until at least one news row has arrived; comparing counts at once could see an
        // empty adapter.
        assertTrue(StartSupport.await(() -> rows(adapter, BaiduNewResponseData.NEWS_TYPE) > 0));
        assertEquals(server.backend().news.size(), rows(adapter, BaiduNewResponseData.NEWS_TYPE));
        assertTrue(rows(adapter, BaiduNewResponseData.AD_TYPE) > 0);
        NewsDetail first = adapter.getData().get(0);
        assertEquals(server.backend().news.get(0).getString("title"), first.getTitle());

        // The first ad row (after four news) gets the ad view that the ad stand-in renders.
        assertTrue(StartSupport.await(() -> {
            // Measure and layout run inside the await so each poll binds rows that arrived since
            // the last one; the 720 by 4000 pixel viewport leaves room for a fifth child.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
            // Child 4 may not exist yet on an early poll, so it is null-checked before the lookup.
            ViewGroup ad = list.getChildAt(4) == null ? null : list.getChildAt(4).findViewById(R.id.ad_container);
            return ad != null && ad.getChildCount() == 1;
        }));

        LifeIndexListView grid = home.findViewById(R.id.life_index);
        // The grid fills asynchronously, so the test waits for children before reading itemViews.
        assertTrue(StartSupport.await(() -> grid.getChildCount() > 0));
        assertEquals("天气", ((TextView) grid.itemViews.get(0).content).getText().toString());
    }
}
