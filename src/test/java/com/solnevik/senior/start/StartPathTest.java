/*
 * Drives the app's first screens against the test server: the splash's consent dialog and ad
 * handoff, HomeActivity's tab bar and the upgrade offer. Before each test the phone-state
 * permission is granted and the stored consent reset, so every splash opens with its consent
 * dialog. StartSupport's await and settle run the main looper while requests finish on other
 * threads, and shownTab reads which fragment HomeActivity shows. The upgrade tests set the version
 * code the server reports before starting HomeActivity, then search the shown dialogs for an
 * offer.
 */
package com.solnevik.senior.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solnevik.senior.StandInServerTest;
import com.solnevik.senior.R;
import com.solnevik.senior.base.WeatherSettings;
import com.solnevik.senior.dialog.AppUpgradeDialog;
import com.solnevik.senior.ui.home.HomeActivity;
import com.solnevik.senior.ui.home.LifeFragment;
import com.solnevik.senior.ui.home.MeFragment;
import com.solnevik.senior.ui.home.SplashActivity;
import com.solnevik.senior.ui.home.TaskFragment;
import com.solnevik.senior.ui.home.square.HomeNewFragment;
import com.solnevik.senior.ui.publish.HomePublishFragment;
import com.solnevik.senior.utils.ActivityManager;
import com.solnevik.senior.utils.AppUpgradeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The consent, the home screen's tabs and the upgrade offer. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends StandInServerTest {

    @Before
    public void freshInstall() {
        // Runs before every test so consent given in an earlier test never carries over.
        StartSupport.grantPhoneState();
        StartSupport.freshInstall();
    }

    @Test
    public void decliningTheConsentStaysOnIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Declining must leave the dialog up, start no activity and keep agree_privacy false.
        consent.findViewById(R.id.privacy_decline).performClick();
        // Gives any delayed reaction to the decline 500 ms to show itself.
        StartSupport.settle(500);
        assertTrue(consent.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(WeatherSettings.INSTANCE.getBoolean("agree_privacy", false));
    }

    @Test
    public void anAdWithoutAStyleShowsTheSkipControl() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree).performClick();
        // the stand-in has no ad: it reports one loaded with no config, then dismissed
        assertNotNull(StartSupport.nextStarted(splash));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.dismiss_view).getVisibility());
    }

    /**
     * Class of the first visible fragment in the activity, or null when none is visible.
     */
    private Class<?> shownTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getClass();
        }
        return null;
    }

    @Test
    public void eachTabOpensOnATap() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeActivity is expected to open on the publish tab and to register itself as the top
        // activity.
        StartSupport.settle(300);
        assertEquals(HomePublishFragment.class, shownTab(home));
        assertEquals(home, ActivityManager.Companion.getInstance().getRealTop());
        // Tabs and expected fragments are paired by index; the last tap returns to publish, so its
        // selected state is checked after leaving it.
        int[] tabs = {R.id.btn_home, R.id.btn_task, R.id.btn_life, R.id.btn_mine, R.id.btn_publish};
        Class<?>[] fragments = {HomeNewFragment.class, TaskFragment.class, LifeFragment.class, MeFragment.class,
                HomePublishFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            StartSupport.settle(100);
            assertEquals(fragments[i], shownTab(home));
            assertTrue(home.findViewById(tabs[i]).isSelected());
        }
        // The home screen starts the ad environment, which fetches the ad configuration.
        assertTrue(StartSupport.await(() -> home.getSharedPreferences("ad_config_info", Context.MODE_PRIVATE)
                .getLong("ad_configver", 0) == 2000080L));
    }

    @Test
    public void theHomeTabStaysShownWhenTheConfigArrivesAgain() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the first config to arrive, so re-posting it below repeats a real value rather
        // than null.
        assertTrue(StartSupport.await(() -> home.getMViewModel().getOnConfigGet().getValue() != null));
        StartSupport.settle(100);
        home.findViewById(R.id.btn_home).performClick();
        StartSupport.settle(100);
        // Re-posts the same config while the home tab is shown; the tab must not switch away.
        home.getMViewModel().getOnConfigGet().setValue(home.getMViewModel().getOnConfigGet().getValue());
        StartSupport.settle(100);
        assertEquals(HomeNewFragment.class, shownTab(home));
    }

    private Dialog upgradeOffer(int versionCode) {
        // The version code the server reports to the upgrade check, set before HomeActivity asks
        // for it.
        server.backend().upgrade.put("versionCode", versionCode);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The wait's outcome is not checked; the dialog search below decides the result.
        StartSupport.await(() -> AppUpgradeHelper.Companion.getInstance().getUpgradeData() != null);
        StartSupport.settle(100);
        // The home tab may pop its own topic dialog after the offer, so look among all shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only an AppUpgradeDialog that is still showing counts.
            if (d instanceof AppUpgradeDialog && d.isShowing()) return d;
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOffered() {
        // 2000090 is above 2000080, the version the next test expects not to be offered, so an
        // offer must appear with the server's versionName in its title.
        Dialog offer = upgradeOffer(2000090);
        assertTrue(offer != null);
        assertTrue(((TextView) offer.findViewById(R.id.upgrade_title)).getText().toString()
                .contains(server.backend().upgrade.getString("versionName")));
    }

    @Test
    public void theSameVersionIsNotOffered() {
        assertNull(upgradeOffer(2000080));
    }
}
