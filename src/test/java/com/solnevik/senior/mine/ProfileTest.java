/*
 * Drives the profile screens for seeded accounts that are signed in by phone. renameTo opens
 * UserInfoActivity, waits for the nickname to load, changes it in the nickname dialog and presses
 * save. The tests then check the server's user info and UserSession, or a refusal toast.
 * HobbyActivity is started with a JSON array of chosen hobbies and returns the extended array as
 * its result. The avatar test checks only that the camera capture intent is started once
 * permissions are granted.
 */
package com.solnevik.senior.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.senior.R;
import com.solnevik.senior.net.ApiClient;
import com.solnevik.senior.ui.userInfo.HobbyActivity;
import com.solnevik.senior.ui.userInfo.UserInfoActivity;
import com.solnevik.senior.utils.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit and save the profile; the avatar from the camera; a nickname the server refuses; pick hobbies. */
public class ProfileTest extends MineTestBase {

    private UserInfoActivity renameTo(String nickname) {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView nick = activity.findViewById(R.id.tv_nick);
        // Waiting for a non-empty nickname means the profile has finished loading before the edit
        // starts.
        waitFor(() -> nick.getText().length() > 0);
        activity.findViewById(R.id.rl_change_nick).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_nick)).setText(nickname);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // tv_right saves the profile. The activity may still be saving when it is returned, so
        // callers wait on the outcome themselves.
        activity.findViewById(R.id.tv_right).performClick();
        return activity;
    }

    @Test
    public void savesTheNewNickname() {
        signIn("13800000001");
        UserInfoActivity activity = renameTo("花园张阿姨");
        waitFor(activity::isFinishing);
        assertEquals("花园张阿姨", ApiClient.Companion.getInstance().getUserInfo().getData().getNickname());
        assertEquals("花园张阿姨", UserSession.getInstance().getNickname());
    }

    @Test
    public void aBlankNicknameIsRefusedByTheServer() {
        signIn("13800000002");
        UserInfoActivity activity = renameTo("   ");
        waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // After a blank name is refused, the activity stays open and the server keeps the previous
        // nickname.
        assertFalse(activity.isFinishing());
        assertEquals("李叔叔", ApiClient.Companion.getInstance().getUserInfo().getData().getNickname());
    }

    @Test
    public void picksAThirdHobby() {
        signIn("13800000003");
        // The data extra carries the hobbies already chosen, here two of them, as a JSON array
        // string.
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HobbyActivity.class)
                .putExtra("data", "[\"养花\",\"摄影\"]");
        HobbyActivity activity = Robolectric.buildActivity(HobbyActivity.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Eight hobby options are expected. With two chosen, the confirm button starts disabled
        // and becomes enabled after the third pick below.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertFalse(activity.findViewById(R.id.tv_comfirm).isEnabled());
        // The list is laid out so holders are bound; position 2 is the third option in the list.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(activity.findViewById(R.id.tv_comfirm).isEnabled());
        activity.findViewById(R.id.tv_comfirm).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The result is the incoming array with the new pick appended after the existing two, in
        // that order.
        assertEquals("[\"养花\",\"摄影\",\"广场舞\"]", Shadows.shadowOf(activity).getResultIntent().getStringExtra("hobbys"));
    }

    @Test
    public void theAvatarIsTakenWithTheCameraOnceItIsAllowed() {
        signIn("13800000001");
        // Camera and storage permissions are granted first so that the avatar dialog's top option
        // goes straight to the capture intent.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.rl_change_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_top_option).performClick();
        Intent camera = Shadows.shadowOf(activity).getNextStartedActivity();
        // Only the intent's action is checked; the camera activity itself is never run.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }
}
