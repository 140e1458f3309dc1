/*
 * Robolectric tests of the Task tab and coins. Before each test, phone state is granted and a
 * fixed phone number signs in. Each test syncs the coin switch, builds HomeActivity, clicks the
 * task button and works on the whole window's root view. Coin amounts are checked through the
 * prefix of the coin text: 10 after signing in, 20 after one comment mission, 40 after a verified
 * reward video, 0 otherwise. The last test checks that with the switch off the off view shows and
 * the list is empty.
 */
package com.solnevik.senior.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.solnevik.senior.StandInServerTest;
import com.solnevik.senior.R;
import com.solnevik.senior.coin.CoinDetailActivity;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.start.StartSupport;
import com.solnevik.senior.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Task tab and coins: missions from the stand-in, sign-in, coin details, the switch. */
@RunWith(RobolectricTestRunner.class)
public class TaskTabTest extends StandInServerTest {

    /**
     * Phone state is granted before signIn so that sign-in runs with the permission already in
     * place.
     */
    @Before
    public void signInWithPhoneState() {
        StartSupport.grantPhoneState();
        signIn("13900000011");
    }

    /**
     * The config is synced before HomeActivity is built, and settle(100) lets the tab-switch click
     * take effect before views are looked up. The root view is returned so later lookups can reach
     * views anywhere in the window.
     */
    private View openTaskTab(boolean coinSwitch) throws Exception {
        StartSupport.syncConfig(coinSwitch);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_task).performClick();
        StartSupport.settle(100);
        return home.findViewById(R.id.task_list).getRootView();
    }

    /**
     * Lays the tree out first, since a RecyclerView has no children until layout. Only rows that
     * are laid out are read, so off-screen rows are missing from the result. A row without the
     * given text view throws a NullPointerException.
     */
    private static List<String> texts(View root, int listId, int textId) {
        StartSupport.layOut(root);
        RecyclerView list = root.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void missionsAreListedAndSigningInPaysCoins() throws Exception {
        View tab = openTaskTab(true);
        assertTrue(StartSupport.await(() -> texts(tab, R.id.task_list, R.id.task_item_title).contains("发布一条动态")));
        // With the switch on, the off view stays GONE.
        assertEquals(View.GONE, tab.findViewById(R.id.task_off).getVisibility());
        tab.findViewById(R.id.task_sign_btn).performClick();
        // Signing in raises the coin text from 0 to 10, checked by its prefix only.
        assertTrue(StartSupport.await(() -> text(tab, R.id.task_coin).startsWith("10")));
        assertEquals("已签到", text(tab, R.id.task_sign_btn));

        // A separately built CoinDetailActivity must list the sign-in as an entry titled "签到".
        CoinDetailActivity detail = Robolectric.buildActivity(CoinDetailActivity.class).setup().get();
        assertTrue(StartSupport.await(() -> texts(detail.getWindow().getDecorView(), R.id.recycler_view,
                R.id.coin_detail_title).contains("签到")));
    }

    @Test
    public void aMissionDoneAlreadyCannotBeDoneAgain() throws Exception {
        // The comment mission is completed through ApiClient before the tab opens, so the tab
        // loads with 20 coins and that mission already done.
        ApiClient.Companion.getInstance().completeTask("comment", "0", null, null, null, null);
        View tab = openTaskTab(true);
        assertTrue(StartSupport.await(() -> text(tab, R.id.task_coin).startsWith("20")));
        RecyclerView list = tab.findViewById(R.id.task_list);
        // indexOf gives -1 if the row is not laid out; getChildAt(-1) then yields null and the
        // next line throws.
        int row = texts(tab, R.id.task_list, R.id.task_item_title).indexOf("评论一次");
        TextView go = list.getChildAt(row).findViewById(R.id.task_item_go);
        assertEquals("已完成", go.getText().toString());
        assertFalse(go.isEnabled());
    }

    /**
     * Waits for the video mission row, then clicks its go button; the row index is looked up again
     * after the await because layout may have changed.
     */
    private void watchVideo(View tab) {
        assertTrue(StartSupport.await(() -> texts(tab, R.id.task_list, R.id.task_item_title).contains("看视频领金币")));
        int row = texts(tab, R.id.task_list, R.id.task_item_title).indexOf("看视频领金币");
        ((RecyclerView) tab.findViewById(R.id.task_list)).getChildAt(row).findViewById(R.id.task_item_go).performClick();
    }

    @Test
    public void aRewardVideoPaysOnlyWhenTheRewardIsVerified() throws Exception {
        View tab = openTaskTab(true);
        watchVideo(tab);
        // Without a verified reward, the coins stay at 0 even after half a second.
        StartSupport.settle(500);
        assertTrue(text(tab, R.id.task_coin).startsWith("0"));

        // The flag is static, so it is reset in finally to keep later tests on the unverified
        // default even when the assertion fails.
        TTAdSdk.rewardVerified = true;
        try {
            watchVideo(tab);
            // A verified reward pays 40 coins.
            assertTrue(StartSupport.await(() -> text(tab, R.id.task_coin).startsWith("40")));
        } finally {
            TTAdSdk.rewardVerified = false;
        }
    }

    @Test
    public void coinsSwitchedOffShowNoMissions() throws Exception {
        // The server's coin_config is set to off before the tab opens, and openTaskTab(false)
        // syncs the same value locally.
        server.backend().putOnlineConfig("YOUR_APP_ID", "coin_config", "{\"switch_value\":false}");
        View tab = openTaskTab(false);
        StartSupport.settle(500);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.task_off).getVisibility());
        // No missions reach the adapter, not merely none shown on screen.
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.task_list)).getAdapter().getItemCount());
    }
}
