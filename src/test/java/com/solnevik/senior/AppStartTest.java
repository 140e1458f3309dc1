package com.solnevik.senior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;

import com.solnevik.senior.start.StartSupport;
import com.solnevik.senior.ui.home.HomeActivity;
import com.solnevik.senior.ui.home.IntroduceActivity;
import com.solnevik.senior.ui.home.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: the splash with its consent, the first-run introduction, then the home screen
 * with its five tabs (a picture of each in target/screens/); a later run goes straight home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends StandInServerTest {

    @Before
    public void freshInstall() {
        StartSupport.grantPhoneState();
        StartSupport.freshInstall();
    }

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.findViewById(R.id.privacy_agree).performClick();
        }
        Intent next = StartSupport.nextStarted(splash);
        assertNotNull("the splash moved on", next);
        return next;
    }

    @Test
    public void firstRunIntroducesThenHomeLaterRunsGoHome() throws Exception {
        Intent first = launch();
        assertEquals(IntroduceActivity.class.getName(), first.getComponent().getClassName());
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, first).setup().get();
        StartSupport.shot(intro, "introduce");
        intro.findViewById(R.id.skip_tv).performClick();
        assertEquals(HomeActivity.class.getName(), StartSupport.nextStarted(intro).getComponent().getClassName());

        Intent later = launch();
        assertEquals(HomeActivity.class.getName(), later.getComponent().getClassName());

        // The online config (the coin switch) is in before home starts.
        StartSupport.syncConfig(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, later).setup().get();
        int[] tabs = {R.id.btn_home, R.id.btn_task, R.id.btn_publish, R.id.btn_life, R.id.btn_mine};
        String[] names = {"home_square", "home_task", "home_publish", "home_life", "home_mine"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            StartSupport.settle(1500);
            StartSupport.shot(home, names[i]);
        }
    }
}
