package com.solnevik.senior.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solnevik.senior.R;
import com.solnevik.senior.ui.publish.HomePublishChildFragment;
import com.solnevik.senior.ui.publish.ModelPreviewListActivity;
import com.solnevik.senior.widgt.ModelClassifyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J23: a page of the publish tab shows the stand-in's waterfall and opens a template's preview. */
@RunWith(RobolectricTestRunner.class)
public class PublishTabTest extends PublishTestBase {

    @Test
    public void pageListsTheWaterfallAndOpensAVideoTemplate() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.fl_home_empty);
        host.setContentView(container);
        Fragment page = HomePublishChildFragment.Companion.newInstance("all");
        host.getSupportFragmentManager().beginTransaction().add(R.id.fl_home_empty, page).commitNow();
        page.setUserVisibleHint(true);

        ModelClassifyListView grid = page.requireView().findViewById(R.id.rv_model);
        waitFor("the waterfall", () -> itemCount(grid) > 0);
        // the "all" menu: a topic card and the six templates
        assertEquals(7, itemCount(grid));

        int video = -1;
        for (int i = 0; i < grid.getAllData().size(); i++) {
            if (grid.getAllData().get(i).getType() == 9 && grid.getAllData().get(i).getData().getTemplateType() == 2) video = i;
        }
        itemView(grid, video).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ModelPreviewListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("data").contains("code_video"));
    }
}
