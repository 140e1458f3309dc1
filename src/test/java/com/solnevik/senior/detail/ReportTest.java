/*
 * Reports post 101 from its detail page and checks what reaches the backend. The config data is
 * first cached in shared preferences under system_cache. The more menu's centre option then starts
 * ReportActivity, which is built from that intent, submitted with its default choice and expected
 * to finish with a toast. complaints() reads the backend's private complaint list by reflection so
 * the last entry can be inspected.
 */
package com.solnevik.senior.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.senior.R;
import com.solnevik.senior.base.App;
import com.solnevik.senior.ui.common.ReportActivity;
import com.solnevik.senior.ui.detail.DetailActivityV23;
import com.solnevik.senior.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.Backend;

/** Reporting another user's post from its detail page sends the complaint. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends DetailTestBase {

    /**
     * Reflection ties this helper to a private field named complaints on Backend. Renaming the
     * field fails here with NoSuchFieldException; changing its element type fails only when the
     * entries are read.
     */
    @SuppressWarnings("unchecked")
    private List<JSONObject> complaints() throws Exception {
        Field f = Backend.class.getDeclaredField("complaints");
        f.setAccessible(true);
        return (List<JSONObject>) f.get(server.backend());
    }

    @Test
    public void aPostIsReportedWithTheChosenType() throws Exception {
        // commit writes synchronously, so the cached config is stored before the detail page
        // opens.
        App.getContext().getSharedPreferences(Preference.FILE, Context.MODE_PRIVATE).edit()
                .putString("system_cache", JSON.toJSONString(api().getConfigInfo().getData())).commit();
        DetailActivityV23 detail = openDetail("101", 0).get();
        waitFor("the post", () -> detail.findViewById(R.id.image_more).getVisibility() == android.view.View.VISIBLE);
        detail.findViewById(R.id.image_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_center_option).performClick();

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the report activity is
        // built from that same intent to keep its extras.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        report.findViewById(R.id.btn_sure).performClick();
        waitFor("the report sent", report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The last entry is the complaint just sent; the test expects type 1 and at least one
        // complaint type chosen.
        JSONObject sent = complaints().get(complaints().size() - 1);
        assertEquals("101", sent.getString("postId"));
        assertEquals(1, sent.getIntValue("type"));
        assertTrue(sent.getJSONArray("complainTypes").size() > 0);
    }
}
