/*
 * Drives the template preview screen through Robolectric. open finds a template by code among the
 * server's type-2 templates, launches the preview from a bare host activity and waits until its
 * list shows that one template. use moves the clock past the click throttle and taps the item's
 * use-template view. The three tests check three outcomes: a free template leads to photo picking;
 * a VIP template stays locked when the package that installWechat registers is absent; and with
 * that package present, the unlock row is written to Room and photo picking follows once the
 * activity resumes.
 */
package com.solnevik.senior.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.roomktx.RoomDataBaseKt;
import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.HomePublishWaterFallBean;
import com.solnevik.senior.dialog.ModelNoPermissionDialog;
import com.solnevik.senior.dialog.VideoModelLoadDialog;
import com.solnevik.senior.ui.home.video.VideoSourceSelectActivity;
import com.solnevik.senior.ui.publish.ModelPreviewListActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The template preview list, "use template", and the VIP gate that opening the mini program share unlocks. */
@RunWith(RobolectricTestRunner.class)
public class ModelPreviewTest extends PublishTestBase {

    /**
     * Keeps the last item whose code matches; a code with no match leaves template null.
     */
    private ActivityController<ModelPreviewListActivity> open(String code) {
        HomePublishWaterFallBean.ItemsBean.DataBean template = null;
        for (HomePublishWaterFallBean.ItemsBean item : templates(2)) {
            if (item.getData().getCode().equals(code)) template = item.getData();
        }
        // The host only gives the launch a context: Robolectric records the intent it starts
        // instead of running it, and the next lines read that intent back to build the real
        // preview activity.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ModelPreviewListActivity.Companion.launchWithLoad(host, Collections.singletonList(template), false, "", "test", "2");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ModelPreviewListActivity> controller =
                Robolectric.buildActivity(ModelPreviewListActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_model_list);
        // The preview fills its list asynchronously, and exactly one item shows it holds just the
        // template passed in.
        waitFor("the template", () -> itemCount(list) == 1);
        return controller;
    }

    private static void use(ModelPreviewListActivity activity) {
        // Advancing the main looper's clock by one second puts this click well after the
        // throttle's last click, which the base class resets to 0 before each test, so the click
        // is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click throttle
        // tv_de inside the first item's view is the view that uses the template.
        itemView(activity.findViewById(R.id.rv_model_list), 0).findViewById(R.id.tv_de).performClick();
    }

    /**
     * Waits until the newest dialog is a ModelNoPermissionDialog that is showing, then returns it
     * so the test can press its positive button.
     */
    private static Dialog lockDialog() {
        waitFor("the lock dialog", () -> ShadowDialog.getLatestDialog() instanceof ModelNoPermissionDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Registers the package with the shadow package manager, so any lookup of that package name
     * finds it installed.
     */
    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(App.getContext().getPackageManager()).installPackage(wechat);
    }

    /**
     * Runs on a worker thread because Room refuses the main one; a template counts as unlocked
     * only if its first permission row under an empty first argument exists and is enabled, so no
     * row means locked.
     */
    private static boolean unlocked(String templateId) {
        return offMain(() -> {
            java.util.List<com.solnevik.roomktx.tables.UserVideoPermissionEntity> rows = RoomDataBaseKt.getInstance(App.getContext())
                    .getUserVideoPermissionDao().checkTemplatePermission("", templateId);
            return rows != null && !rows.isEmpty() && rows.get(0).getEnabled();
        });
    }

    @Test
    public void aFreeVideoTemplateGoesToPhotoPicking() {
        ModelPreviewListActivity activity = open("code_video_1").get();
        use(activity);
        // getNextStartedActivity removes the recorded intent as it returns it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSourceSelectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aVipTemplateStaysLockedWithoutWechat() {
        ActivityController<ModelPreviewListActivity> controller = open("code_video_2");
        use(controller.get());
        // android.R.id.button1 is the platform id of a dialog's positive button.
        lockDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming mimics the user coming back after the share attempt; without the
        // package, nothing may start afterwards.
        controller.pause().resume();
        waitFor("the main thread", () -> true);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The row for tpl_6 must be absent or disabled.
        assertFalse(unlocked("tpl_6"));
    }

    @Test
    public void aVipTemplateGoesOnToPhotoPickingOnceTheMiniProgramShareStarts() {
        ActivityController<ModelPreviewListActivity> controller = open("code_video_2");
        // The package is installed before the tap, so the dialog's positive button goes on to the
        // share.
        installWechat();
        use(controller.get());
        lockDialog().findViewById(android.R.id.button1).performClick();
        // Polls Room until the enabled row for tpl_6 appears.
        waitFor("the unlock", () -> unlocked("tpl_6"));
        assertFalse(ShareAction.lastShare.done);
        // The stand-in reports the share as not done: the error closes the waiting dialog.
        assertEquals(VideoModelLoadDialog.class, ShadowDialog.getLatestDialog().getClass());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Resuming is the step after which photo picking must start; peekNextStartedActivity
        // leaves the intent in place between polls.
        controller.pause().resume();
        waitFor("photo picking", () -> {
            Intent next = shadowOf(controller.get()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(VideoSourceSelectActivity.class.getName());
        });
    }
}
