/*
 * Drives the settings-area screens through Robolectric and checks what they leave behind in
 * UserSession, in the intents they start and on the server. The sign-out and account-deletion
 * tests follow one pattern. Each signs in with signIn, taps the action and confirms in the latest
 * dialog shown. It then waits for the screen to finish before reading the session, because only
 * then is the work seen as complete.
 */
package com.solnevik.senior.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnevik.senior.R;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.ui.graphic.AboutActivity;
import com.solnevik.senior.ui.graphic.PrivacySettingActivity;
import com.solnevik.senior.ui.graphic.SettingActivity;
import com.solnevik.senior.ui.home.AccountDestroyActivity;
import com.solnevik.senior.utils.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sign out from settings, about, privacy settings, account deletion. */
public class SettingsTest extends MineTestBase {

    @Test
    public void signOutForgetsTheUser() {
        signIn("13800000003");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.tv_logout).performClick();
        // The confirm button belongs to the dialog the logout tap opened, so it is reached through
        // ShadowDialog.getLatestDialog rather than through the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_cancel_confirm).performClick();
        waitFor(activity::isFinishing);
        assertFalse(UserSession.getInstance().isLogin());
        // Sign-out clears the stored nickname as well as the login flag.
        assertEquals("", UserSession.getInstance().getNickname());
    }

    @Test
    public void aboutShowsVersionAndSupportId() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v2.0.8", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.weixin_tv)).getText().toString().startsWith("微信:"));
    }

    @Test
    public void privacyRowOpensTheAppDetailsPage() {
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // Right after setup the camera row shows the label 未开启, and the same row is the click
        // target below.
        assertEquals("未开启", ((TextView) activity.findViewById(R.id.tv_camera_open)).getText().toString());
        activity.findViewById(R.id.tv_camera_open).performClick();
        // getNextStartedActivity pops the intent the click started. It must open the system
        // app-details page for this app, addressed by a package: URI built from its own package
        // name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void deletingTheAccountRemovesItAndSignsOut() {
        String userId = signIn("13911114444").getUserId();
        AccountDestroyActivity activity = Robolectric.buildActivity(AccountDestroyActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_check)).setChecked(true);
        activity.findViewById(R.id.btn_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_cancel_confirm).performClick();
        waitFor(activity::isFinishing);
        assertFalse(UserSession.getInstance().isLogin());
        // A stats request for the old user id failing shows the server no longer has the account,
        // not only that the local session was cleared.
        assertFalse(ApiClient.Companion.getInstance().getUserStatisticInfo(userId, "").isSuccess());
    }
}
