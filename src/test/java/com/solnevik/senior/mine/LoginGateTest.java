/*
 * Calls checkLoginAndPhone from a bare FragmentActivity in two sessions. Signed out, as the base
 * class leaves it, the call shows a LoginDialog whose phone option starts PhoneLoginActivity, and
 * the action does not run. After signIn, the action runs before the call returns.
 */
package com.solnevik.senior.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.solnevik.senior.R;
import com.solnevik.senior.ui.login.LoginDialog;
import com.solnevik.senior.ui.login.PhoneLoginActivity;
import com.solnevik.senior.widgt.LoginCheckKtKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** checkLoginAndPhone runs the action for a signed-in user with a phone, else leads to login. */
public class LoginGateTest extends MineTestBase {

    @Test
    public void aSignedOutUserIsSentToLogin() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the lambda record the call, since captured locals must be
        // effectively final. The lambda returns Unit because the parameter is a Kotlin function
        // type.
        boolean[] ran = {false};
        LoginCheckKtKt.checkLoginAndPhone(activity, () -> { ran[0] = true; return kotlin.Unit.INSTANCE; });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        // The dialog's phone option is clicked directly; only the started intent's class is
        // checked, not the login screen itself.
        dialog.findViewById(R.id.tv_login_dialog_phone).performClick();
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ran[0]);
    }

    @Test
    public void aSignedInUserWithAPhonePasses() {
        signIn("13800000002");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] ran = {false};
        LoginCheckKtKt.checkLoginAndPhone(activity, () -> { ran[0] = true; return kotlin.Unit.INSTANCE; });
        // This is checked right after the call with no waiting, so the action has to run
        // synchronously.
        assertTrue(ran[0]);
    }
}
