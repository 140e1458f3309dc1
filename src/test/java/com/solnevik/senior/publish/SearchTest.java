/*
 * Checks SearchActivity's search flow against the test server and its Room-backed history. The
 * first test starts the screen from the publish tab's search view, submits a query through the
 * keyboard's search action, and expects two matching results plus one history row. The second
 * seeds six history rows and checks that searching one of them moves it to the front without
 * growing the list. The last checks that an empty query leaves the results hidden and the history
 * empty.
 */
package com.solnevik.senior.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevik.roomktx.RoomDataBaseKt;
import com.solnevik.roomktx.tables.TemplateHistoryEntity;
import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.senior.ui.home.activities.SearchActivity;
import com.solnevik.senior.ui.publish.HomePublishFragment;
import com.solnevik.senior.widgt.ModelClassifyListView;
import com.solnevik.senior.widgt.SearchHistoryLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Template search with hot keys and a history kept in Room. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends PublishTestBase {

    /**
     * Reads off the main thread because Room refuses it; the tests read index 0 as the newest
     * entry.
     */
    private static List<TemplateHistoryEntity> history(SearchActivity activity) {
        return offMain(() -> RoomDataBaseKt.getInstance(activity).getTemplateHistoryDao().getHistory());
    }

    @Test
    public void searchFromThePublishTabFindsTemplatesAndKeepsTheQuery() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomePublishFragment tab = new HomePublishFragment();
        // The fragment goes straight into the host's root content view, so the host needs no
        // layout of its own.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.requireView().findViewById(R.id.publish_search).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // The hot keys showing means the screen's first load has ended before the test types.
        waitFor("the hot keys", () -> activity.findViewById(R.id.hot_template_tv).getVisibility() == View.VISIBLE);

        EditText input = activity.findViewById(R.id.et_search_template);
        input.setText("生日");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ModelClassifyListView results = activity.findViewById(R.id.rv_templates);
        waitFor("the results", () -> itemCount(results) > 0);
        // sl_refresh must be visible once results exist; the empty-query test expects it GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sl_refresh).getVisibility());
        assertEquals(2, itemCount(results));
        // The first result's picture name must contain the query.
        assertTrue(results.getAllData().get(0).getPicture().getName().contains("生日"));

        SearchHistoryLayout shown = activity.findViewById(R.id.search_history_ll);
        // The shown history and the stored rows are checked separately: one row in the layout, and
        // the stored first row's name equal to the query.
        waitFor("the history row", () -> shown.getData().size() == 1);
        assertEquals("生日", history(activity).get(0).searchName);
    }

    @Test
    public void searchingATermAlreadyInAFullHistoryMovesItFirstAndKeepsSix() {
        // Seeds six rows with the same date on a worker thread; six is the size this test treats
        // as a full history.
        offMain(() -> {
            for (String name : new String[]{"春节", "中秋", "生日", "问候", "风景", "祝福"}) {
                TemplateHistoryEntity e = new TemplateHistoryEntity();
                e.searchName = name;
                e.date = 1700000000L;
                RoomDataBaseKt.getInstance(App.getContext()).getTemplateHistoryDao().addHistory(e);
            }
            return null;
        });
        // Started without an intent, the screen must still show the stored history.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchHistoryLayout shown = activity.findViewById(R.id.search_history_ll);
        waitFor("the stored history", () -> shown.getData().size() == 6);

        EditText input = activity.findViewById(R.id.et_search_template);
        input.setText("生日");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Polls until the query is the newest row; the count must then still be six, so the
        // existing row was moved rather than added again.
        waitFor("the term to move first", () -> "生日".equals(history(activity).get(0).searchName));
        assertEquals(6, history(activity).size());
    }

    @Test
    public void anEmptyQueryIsNotSearchedNorKept() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_search_template);
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting on the hot keys gives the screen time to react to the empty query before the
        // negative checks.
        waitFor("the hot keys", () -> activity.findViewById(R.id.hot_template_tv).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.sl_refresh).getVisibility());
        assertEquals(0, itemCount(activity.findViewById(R.id.rv_templates)));
        // An empty query must leave no history row at all.
        assertTrue(history(activity).isEmpty());
    }
}
