/*
 * Exercises phone login against the test server. askCode enters a number, asks for a code and
 * waits until the code entry is shown; each test then types a code and submits it. The correct
 * code is read from the backend with codeFor. Success finishes the activity and fills UserSession,
 * while a wrong code shows a toast and leaves both unchanged.
 */
package com.solnevik.senior.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.solnevik.senior.R;
import com.solnevik.senior.ui.login.PhoneLoginActivity;
import com.solnevik.senior.utils.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Phone login with the code that the stand-in sends; a wrong code is refused. */
public class LoginTest extends MineTestBase {

    private PhoneLoginActivity askCode(String phone) {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(phone);
        activity.findViewById(R.id.bind_phone_button).performClick();
        // The code input becoming visible is taken as the signal that the code request has
        // completed.
        waitFor(() -> activity.findViewById(R.id.write_code).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void signsInWithTheSentCode() {
        PhoneLoginActivity activity = askCode("13911112222");
        ((EditText) activity.findViewById(R.id.write_code_edit)).setText(server.backend().codeFor("13911112222"));
        activity.findViewById(R.id.bind_phone_button2).performClick();
        waitFor(activity::isFinishing);
        assertTrue(UserSession.getInstance().isLogin());
        // The expected default nickname ends in the phone's last four digits, 2222.
        assertEquals("用户2222", UserSession.getInstance().getNickname());
    }

    @Test
    public void aWrongCodeIsRefused() {
        PhoneLoginActivity activity = askCode("13911113333");
        // The typed code is chosen to differ from the real one: 1111 if the sent code is 0000,
        // otherwise 0000.
        String code = server.backend().codeFor("13911113333");
        ((EditText) activity.findViewById(R.id.write_code_edit)).setText(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.bind_phone_button2).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }
}
