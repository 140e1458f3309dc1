/*
 * Calls ApiClient, ConfigManager and the Room database directly, with no screens, against the
 * server fixture inherited from StandInServerTest. Login takes two steps. sendCode asks the server
 * to send a code and then reads that code back from server.backend(), so a test can log in with it
 * or with a different one on purpose. The config test polls because the sync completes in the
 * background. The history tests run their DAO calls on a separate executor thread and wait for the
 * result.
 */
package com.solnevik.senior.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.roomktx.RoomDataBaseKt;
import com.solnevik.roomktx.daos.TemplateHistoryDao;
import com.solnevik.roomktx.tables.TemplateHistoryEntity;
import com.solnevik.senior.StandInServerTest;
import com.solnevik.senior.ads.ConfigManager;
import com.solnevik.senior.base.App;
import com.solnevik.senior.bean.LoginBean;
import com.solnevik.senior.bean.LoginUploadData;
import com.solnevik.senior.bean.UserInfoResponseData;
import com.solnevik.senior.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;

/** The app's network client, online config and database against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest extends StandInServerTest {

    /**
     * Requests a code for phone, fails the test unless the response's data flag is true, and
     * returns the code the backend recorded for that phone.
     */
    private String sendCode(String phone) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("smsType", 3);
        JSONObject sent = ApiClient.Companion.getInstance().sendPhoneCode(body);
        assertTrue(sent.getBooleanValue("data"));
        return server.backend().codeFor(phone);
    }

    @Test
    public void loginWithTheSentCodeThenReadTheProfile() {
        String code = sendCode("13900000001");
        NetResponse<LoginBean> res = ApiClient.Companion.getInstance().login(new LoginUploadData("2", "13900000001", code));
        assertTrue(res.getMsg(), res.isSuccess());
        // The session is filled from the login response by hand, so the isLogin and isPhoneBound
        // checks that follow test saveUser's handling of that response.
        UserSession.getInstance().saveUser(res.getData());
        assertTrue(UserSession.getInstance().isLogin());
        assertTrue(UserSession.getInstance().isPhoneBound());

        NetResponse<UserInfoResponseData> profile = ApiClient.Companion.getInstance().getUserInfo();
        assertTrue(profile.isSuccess());
        // The profile fetched after saving must belong to the user who just signed in.
        assertEquals(UserSession.getInstance().getUserId(), profile.getData().getUserId());
    }

    @Test
    public void aWrongCodeIsRefused() {
        String code = sendCode("13900000002");
        // Picks a code sure to differ from the real one: if the backend sent 0000 the test uses
        // 1111, and otherwise it uses 0000.
        String wrong = code.equals("0000") ? "1111" : "0000";
        NetResponse<LoginBean> res = ApiClient.Companion.getInstance().login(new LoginUploadData("2", "13900000002", wrong));
        assertFalse(res.isSuccess());
        assertEquals("验证码错误", res.getMsg());
        // A refused login leaves the session signed out.
        assertFalse(UserSession.getInstance().isLogin());
    }

    @Test
    public void onlineConfigSyncsFromTheConfiguredServer() throws Exception {
        ConfigManager.getInstance().syncOnlineConfig(App.getContext());
        JSONObject coin = null;
        // Polls up to 100 times with a 50 ms sleep each, about 5 seconds in all, until coin_config
        // can be read back after the sync.
        for (int i = 0; i < 100 && coin == null; i++) {
            Thread.sleep(50);
            coin = ConfigManager.getInstance().getJsonConfig(App.getContext(), "coin_config");
        }
        assertNotNull(coin);
        assertEquals("example_support", coin.getString("weixin"));
    }

    @Test
    public void searchHistoryRoundTrip() throws Exception {
        TemplateHistoryDao dao = RoomDataBaseKt.getInstance(App.getContext()).getTemplateHistoryDao();
        // Room by default refuses database calls on the main thread, which is the test thread
        // under Robolectric. The DAO work therefore runs on a single-thread executor, and get()
        // blocks until it returns the list.
        List<TemplateHistoryEntity> got = Executors.newSingleThreadExecutor().submit(() -> {
            TemplateHistoryEntity e = new TemplateHistoryEntity();
            e.searchName = "生日";
            e.date = 1700000000L;
            dao.addHistory(e);
            List<TemplateHistoryEntity> all = dao.getHistory();
            dao.delete("生日");
            // The rows read after the delete are appended to the same list. A size of 1 thus means
            // one row before the delete plus none after it; a row left behind would make it 2.
            all.addAll(dao.getHistory());
            return all;
        }).get();
        assertEquals(1, got.size());
        assertEquals("生日", got.get(0).searchName);
    }

    @Test
    public void searchHistoryFoundByNameHasItsIdAndDate() throws Exception {
        TemplateHistoryDao dao = RoomDataBaseKt.getInstance(App.getContext()).getTemplateHistoryDao();
        List<TemplateHistoryEntity> found = Executors.newSingleThreadExecutor().submit(() -> {
            TemplateHistoryEntity e = new TemplateHistoryEntity();
            e.searchName = "寿宴";
            e.date = 1700000000L;
            dao.addHistory(e);
            // The row is read by name and then deleted inside the same task, so it does not stay
            // in the table.
            List<TemplateHistoryEntity> rows = dao.query("寿宴");
            dao.delete("寿宴");
            return rows;
        }).get();
        assertEquals(1, found.size());
        assertNotNull("the id of the row found", found.get(0).pid);
        assertEquals(Long.valueOf(1700000000L), found.get(0).date);
    }
}
