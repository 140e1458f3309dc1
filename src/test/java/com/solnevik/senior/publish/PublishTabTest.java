/*
 * Exercises the publish tab's child pages inside a bare host whose only view is a FrameLayout
 * carrying the id the pages are added under. shownPage creates a page for a menu, commits it at
 * once and marks it user-visible. One test checks that a page whose load failed keeps its failure
 * view after a second page loads from the working server. The other checks the waterfall's item
 * count, that tapping the first video template opens the preview list with that template's code in
 * the extra, and that the preview goes on to further templates.
 */
package com.solnevik.senior.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solnevik.senior.R;
import com.solnevik.senior.bean.HomePublishWaterFallBean;
import com.solnevik.senior.ui.publish.HomePublishChildFragment;
import com.solnevik.senior.ui.publish.ModelPreviewListActivity;
import com.solnevik.senior.widgt.ModelClassifyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page of the publish tab shows the stand-in's waterfall and opens a template's preview, which loads the next. */
@RunWith(RobolectricTestRunner.class)
public class PublishTabTest extends PublishTestBase {

    /** A screen with the container that the publish tab puts its pages in. */
    private static AppCompatActivity host() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The page is added into fl_home_empty, so the container must carry that id before any
        // transaction runs.
        container.setId(R.id.fl_home_empty);
        host.setContentView(container);
        return host;
    }

    private static Fragment shownPage(AppCompatActivity host, String menu) {
        Fragment page = HomePublishChildFragment.Companion.newInstance(menu);
        // commitNow runs the transaction at once, so requireView works right after it.
        host.getSupportFragmentManager().beginTransaction().add(R.id.fl_home_empty, page).commitNow();
        // The tests wait for the page's content only after this visibility hint is set.
        page.setUserVisibleHint(true);
        return page;
    }

    @Test
    public void aPageKeepsItsFailureViewWhenAnotherPageLoads() {
        AppCompatActivity host = host();
        // Port 1 on loopback refuses connections, so the first page's request fails.
        pointAt("http://127.0.0.1:1/");
        View failure = shownPage(host, "2").requireView().findViewById(R.id.fl_empty);
        waitFor("the failure view", () -> failure.getVisibility() == View.VISIBLE);

        // The API base goes back to the working server before the second page is created.
        pointAt(server.baseUrl());
        Fragment other = shownPage(host, "all");
        SmartRefreshLayout layout = other.requireView().findViewById(R.id.sml_refreshLayout);
        // Waiting for both seven items and the refresh layout back in None means the second load
        // has fully ended before the first page is checked.
        waitFor("the other page", () -> itemCount(other.requireView().findViewById(R.id.rv_model)) == 7
                && layout.getState() == RefreshState.None);
        // The first page's failure view must survive the other page's successful load.
        assertEquals(View.VISIBLE, failure.getVisibility());
    }

    @Test
    public void pageListsTheWaterfallAndOpensAVideoTemplate() {
        AppCompatActivity host = host();
        Fragment page = shownPage(host, "all");

        ModelClassifyListView grid = page.requireView().findViewById(R.id.rv_model);
        waitFor("the waterfall", () -> itemCount(grid) > 0);
        // the "all" menu: a topic card and the six templates
        assertEquals(7, itemCount(grid));

        // Scans for the first item of type 9 whose template type is 2 (video); the loop has no
        // bound, so the list must hold such an item.
        int video = 0;
        while (grid.getAllData().get(video).getType() != 9 || grid.getAllData().get(video).getData().getTemplateType() != 2) video++;
        itemView(grid, video).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ModelPreviewListActivity.class.getName(), next.getComponent().getClassName());
        // The data extra is a string, checked only for containing the tapped template's code.
        assertTrue(next.getStringExtra("data").contains("code_video_1"));

        // the preview goes on with the menu's next template
        ModelPreviewListActivity preview = Robolectric.buildActivity(ModelPreviewListActivity.class, next).setup().get();
        RecyclerView list = preview.findViewById(R.id.rv_model_list);
        // The preview must end with four items, of which the one at index 3 is code_video_2.
        waitFor("the next template", () -> itemCount(list) == 4);
        assertEquals("code_video_2", ((HomePublishWaterFallBean.ItemsBean.DataBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(3)).getCode());
    }
}
