/*
 * Opens each template list screen (album, GIF, video) and waits, through started, until the grid
 * under rv_model has items from the test server. tapFirst clicks the first grid item and returns
 * the class of the screen it launched, which the album and video tests compare with the expected
 * next screen. The reload test loops over the GIF and video screens, switching the API base to an
 * unreachable address before a refresh.
 */
package com.solnevik.senior.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solnevik.senior.R;
import com.solnevik.senior.ui.detail.MovieWebActivity;
import com.solnevik.senior.ui.gif.GifListActivity;
import com.solnevik.senior.ui.home.video.ComposeVideoActivity;
import com.solnevik.senior.ui.movie.MovieTemplateActivity;
import com.solnevik.senior.ui.publish.ModelPreviewListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** Album, GIF and video templates by category (first tab: the first category). */
@RunWith(RobolectricTestRunner.class)
public class TemplateListsTest extends PublishTestBase {

    private static <T extends Activity> T started(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The grid is looked up inside the condition, because it may not exist until the first
        // category's page is shown; a null grid counts as not ready.
        waitFor("the first category's templates", () -> {
            RecyclerView grid = activity.findViewById(R.id.rv_model);
            return grid != null && itemCount(grid) > 0;
        });
        return activity;
    }

    private static String tapFirst(Activity activity) {
        itemView(activity.findViewById(R.id.rv_model), 0).performClick();
        // getNextStartedActivity removes the intent, so each tap's launch is read once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void albumTemplatesWithPhotosGoStraightToThePreview() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A list of one photo path is passed to start; with photos given, the first tap must open
        // MovieWebActivity.
        MovieTemplateActivity.start(host, new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg")));
        MovieTemplateActivity activity = started(MovieTemplateActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals(1, itemCount(activity.findViewById(R.id.rv_model)));
        assertEquals(MovieWebActivity.class.getName(), tapFirst(activity));
    }

    @Test
    public void gifTemplatesAreListed() {
        GifListActivity activity = started(GifListActivity.class, new Intent());
        assertEquals(1, itemCount(activity.findViewById(R.id.rv_model)));
    }

    @Test
    public void aReloadWithTheServerUnreachableEndsTheRefresh() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(GifListActivity.class, ComposeVideoActivity.class)) {
            // Each pass points the API back at the working server before opening its screen,
            // undoing the previous pass's unreachable address.
            pointAt(server.baseUrl());
            Activity activity = started(screen, new Intent());
            SmartRefreshLayout layout = activity.findViewById(R.id.sml_refreshLayout);
            // The first load must end before the base is switched, or the reload would overlap it.
            waitFor("the first load to end", () -> layout.getState() == RefreshState.None);
            pointAt("http://127.0.0.1:1/");
            // autoRefresh starts the reload against the refusing port.
            layout.autoRefresh();
            waitFor("the failed reload of " + screen.getSimpleName() + " to end", () -> layout.getState() == RefreshState.None);
            // The single item from the first load must remain after the failed reload.
            assertEquals(1, itemCount(activity.findViewById(R.id.rv_model)));
        }
    }

    @Test
    public void videoTemplatesOpenThePreviewList() {
        ComposeVideoActivity activity = started(ComposeVideoActivity.class, new Intent());
        assertEquals(1, itemCount(activity.findViewById(R.id.rv_model)));
        assertEquals(ModelPreviewListActivity.class.getName(), tapFirst(activity));
    }
}
