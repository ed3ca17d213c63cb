/*
 * Checks the rules that screens rely on, mostly without any UI: Response parsers run on hand-built
 * JSON, CacheHelper's business-type table is loaded and read back, and the PayEco module answers
 * broadcasts. Two checks go through screens: MoreActivity's version prompt and the home list's
 * two-per-row paging. Tests that change the shared server Store or the type cache do so under the
 * store's lock where the store is involved, and put the old values back in finally blocks.
 */
package com.rendalio.sqnativeproject;

import static com.rendalio.sqnativeproject.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.activity.MainActivity;
import com.rendalio.sqnativeproject.activity.MoreActivity;
import com.rendalio.sqnativeproject.bean.BusinessListBean;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.bean.RankListBean;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.cache.CacheHelper;
import com.rendalio.sqnativeproject.model.BEMenuItem;
import com.rendalio.sqnativeproject.net.Response;
import com.vt.vtpaylib.module.YLModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** The rules the screens rest on: reply parsing, the type cache, versions, list paging, PayEco answers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    /**
     * USER_HEAD and USER_TAIL split one user object at the spot where tokenId goes, so a test can
     * put tokenId in, leave it out or set it to null. Every value is a string, the text null
     * included, except level and banlancelevel, which are numbers.
     */
    private static final String USER_HEAD = "\"phone\":\"13800000000\",\"total_amount\":\"100.00\",\"sex\":\"男\","
            + "\"account_number\":\"null\",\"nickname\":\"小商\",\"total_score\":\"301\",\"col1\":\"null\","
            + "\"head_images\":\"upload/head/1.png\",\"account_name\":\"null\",\"id\":\"1\",\"username\":\"测试用户\","
            + "\"create_date\":\"2016-08-01 10:00:00\"";
    private static final String USER_TAIL = "\"device_no\":\"null\",\"valid_status\":\"2\",\"age\":\"28\","
            + "\"longitude\":\"null\",\"latitude\":\"null\",\"login_date\":\"2016-08-01 10:00:00\","
            + "\"account_type\":\"支付宝\",\"alipayuid\":\"null\",\"weixinuid\":\"null\",\"level\":1,\"banlancelevel\":120";

    /**
     * The login parser replaces the server's msg: status 1 with msg ok gives a fixed success text,
     * and status 2 gives a fixed failure text.
     */
    @Test
    public void userAndResultReplies() {
        LoginResultBean login = Response.parseLoginResult(
                " {\"status\":1,\"msg\":\"ok\",\"data\":{" + USER_HEAD + ",\"tokenId\":\"t0k\"," + USER_TAIL + "}}\n");
        assertEquals(1, login.result);
        assertEquals("登录成功！", login.msg);
        assertEquals("t0k", login.user.tokenId);
        assertEquals("1", login.user.id);
        // col1 holding the text null arrives as payPwd equal to the string null, not a Java null.
        assertEquals("null", login.user.payPwd);
        assertEquals(120, login.user.banlanceLevel);

        // center replies carry no tokenId (absent or null): the fields after it must still be read
        for (String token : new String[]{"", "\"tokenId\":null,"}) {
            LoginResultBean center = Response.parseLoginResult(
                    "{\"status\":1,\"msg\":\"成功\",\"data\":{" + USER_HEAD + "," + token + USER_TAIL + "}}");
            assertNull(center.user.tokenId);
            assertEquals("支付宝", center.user.accountType);
            assertEquals(1, center.user.level);
            assertEquals(120, center.user.banlanceLevel);
        }

        LoginResultBean refused = Response.parseLoginResult("{\"status\":2,\"msg\":\"用户名或密码错误\"}");
        assertEquals(2, refused.result);
        assertEquals("登陆失败,请验证用户名密码是否正确", refused.msg);

        ResultBean failed = Response.parseNormalResult("{\"status\":0,\"msg\":\"余额不足\"}");
        assertEquals(0, failed.result);
        assertEquals("余额不足", failed.msg);
        // With no msg in the reply, the normal parser falls back to a default text.
        ResultBean noMsg = Response.parseNormalResult("{\"status\":2}");
        assertEquals(2, noMsg.result);
        assertEquals("数据错误", noMsg.msg);
    }

    @Test
    public void listReplies() {
        BusinessListBean list = Response.parseGetBusinessList("{\"status\":1,\"msg\":\"成功\",\"data\":{\"pagenum\":\"3\",\"list\":["
                + "{\"logo\":\"a.png\",\"id\":\"1\",\"juli\":\"1532.7\",\"name\":\"老街火锅\",\"latitude\":34.418,"
                + "\"longitude\":115.65,\"discount\":\"8.5\",\"score\":\"4.5\"},"
                + "{\"logo\":\"b.png\",\"id\":\"2\",\"name\":\"好味快餐\",\"latitude\":34.412,\"longitude\":115.662,"
                + "\"discount\":null,\"score\":\"null\"}]}}");
        assertEquals(1, list.result);
        assertEquals(2, list.mlist.size());
        // juli is read into distance. A missing juli and a JSON null discount both come out as
        // Java null.
        assertEquals("1532.7", list.mlist.get(0).distance);
        assertEquals("8.5", list.mlist.get(0).discount);
        assertNull(list.mlist.get(1).distance);
        assertNull(list.mlist.get(1).discount);
        assertEquals("好味快餐", list.mlist.get(1).businessName);
        BusinessListBean none = Response.parseGetBusinessList("{\"status\":0,\"msg\":\"失败\"}");
        assertEquals(0, none.result);
        // A failed reply still gives an empty list, not null.
        assertTrue(none.mlist.isEmpty());

        RankListBean unranked = Response.parseRankList(
                "{\"status\":1,\"msg\":\"成功\",\"data\":{\"dayamount\":\"null\",\"mytop\":\"null\",\"toplist\":[]}}");
        assertEquals(1, unranked.result);
        // Rank fields keep the text null exactly as it was sent.
        assertEquals("null", unranked.myTop);
        assertEquals("null", unranked.dayAmout);
        assertTrue(unranked.rankList.isEmpty());
        assertEquals(2, Response.parseRankList("{\"status\":2,\"msg\":\"登录已过期，请重新登录\"}").result);
        assertEquals("没有权限", Response.parseGetMessageListResult("{\"status\":0,\"msg\":\"没有权限\"}").msg);
    }

    @Test
    public void typeCache() {
        Context ctx = RuntimeEnvironment.getApplication();
        CacheHelper cache = CacheHelper.getDBHelper(ctx);
        try {
            cache.initBusinessType(new ArrayList<>(Arrays.asList(type(1, "美食"), type(2, "酒店"))));
            // The second load drops type 1, which it lacks, renames type 2, and adds type 7, so a
            // missing type reads as an empty string.
            cache.initBusinessType(new ArrayList<>(Arrays.asList(type(7, "运动健身"), type(2, "住宿"))));
            assertEquals("住宿", cache.getBusinessTypeName(2));
            assertEquals("运动健身", cache.getBusinessTypeName(7));
            assertEquals("", cache.getBusinessTypeName(1));

            // An empty list leaves the cache as it was, with both types from the previous load
            // still present.
            cache.initBusinessType(new ArrayList<>());
            List<BEMenuItem> kept = cache.getBusinessParentType();
            assertEquals(2, kept.size());
            // The order of the kept rows is not fixed, so the sport entry is picked by id.
            BEMenuItem sport = kept.get(0).id == 7 ? kept.get(0) : kept.get(1);
            assertEquals(7, sport.id);
            assertEquals(7, sport.nameId);
            assertEquals("运动健身", sport.name);
            assertEquals("upload/type/7.png", sport.iconUrl);
        } finally {
            // The server's own types are reloaded, so later screens find the cache as the home
            // screen would fill it.
            cache.initBusinessType(serverTypes());
        }
    }

    @Test
    public void versionComparison() {
        Store store = server().store;
        Store.Version record;
        String saved;
        synchronized (store) {
            record = store.versions.get("1");
            saved = record.code;
        }
        try {
            // the app is 1.0.0: an older record (first difference decides), one with fewer parts or a
            // non-numeric part asks nothing; one with more parts, the last one higher, asks (and j29_more)
            for (String code : new String[]{"0.10", "1.0", "1.0.x", "1.0.0.1"}) {
                synchronized (store) {
                    record.code = code;
                }
                // A dialog counts as shown only if the latest dialog object changed across the
                // click.
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                launch(MoreActivity.class, null).findViewById(R.id.versionnew).performClick();
                settle();
                // The code is the assertion message, so a failure names the version string that
                // misbehaved.
                assertEquals(code, code.equals("1.0.0.1"), before != ShadowAlertDialog.getLatestAlertDialog());
            }
            synchronized (store) {
                // With no record under key 1, the check fails and shows a toast instead of a
                // dialog.
                store.versions.remove("1");
            }
            launch(MoreActivity.class, null).findViewById(R.id.versionnew).performClick();
            settle();
            assertEquals("失败！", ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (store) {
                // The record is put back with its saved code even after the removal above.
                record.code = saved;
                store.versions.put("1", record);
            }
        }
    }

    @Test
    public void homeListTwoPerRowAndPaging() {
        Store store = server().store;
        Store.Business extra;
        synchronized (store) {
            extra = store.business("4");     // a 13th top business: the second page then has an odd count
            extra.top = true;
            extra.topOrder = 13;
        }
        BEApplication.latitude = 0;
        BEApplication.longitude = 0;
        try {
            MainActivity main = launch(MainActivity.class, null);
            PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.main_business_pulltorefreshlistview);
            ListView list = pull.getRefreshableView();
            // Page 1 holds 10 businesses in 5 full rows, so the fifth row's right image is
            // visible.
            waitUntil("page 1", () -> rows(list).size() == 5);
            assertEquals(View.VISIBLE, rows(list).get(4).findViewById(R.id.right_image).getVisibility());

            drag(pull, false);
            // Page 2 adds the remaining 3 of 13 top businesses: one pair and one single row, 7
            // rows in all.
            waitUntil("page 2", () -> rows(list).size() == 7);
            View pair = rows(list).get(5);
            assertEquals("亮车洗车", text(pair, R.id.business_name_left));
            assertEquals("仁和大药房", text(pair, R.id.business_name_right));
            View single = rows(list).get(6);
            assertEquals("甜心奶茶", text(single, R.id.business_name_left));
            // A single row hides both the right-hand image and the right-hand info.
            assertEquals(View.GONE, single.findViewById(R.id.right_image).getVisibility());
            assertEquals(View.GONE, single.findViewById(R.id.right_info_layout).getVisibility());

            // Pulling down refreshes from the top and replaces the list with page 1 again instead
            // of appending.
            drag(pull, true);
            waitUntil("page 1 again", () -> rows(list).size() == 5);
            assertEquals("老街火锅", text(rows(list).get(0), R.id.business_name_left));
            assertEquals("好味快餐", text(rows(list).get(0), R.id.business_name_right));
        } finally {
            synchronized (store) {
                extra.top = false;
                extra.topOrder = 0;
            }
        }
    }

    @Test
    public void payEcoAnswers() {
        server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        YLModule module = new YLModule();
        // Only the status of each answer is recorded, in order.
        module.setPayResultListener((status, message) -> answers.add(status));
        // pay is called first, so the module is listening when the answers below are broadcast.
        module.pay(host, "YL100", "yl", "{\"yl\":\"{}\"}");
        // A respCode other than 0000 fails and Status 01 fails. Status 02 succeeds even with no
        // respCode, and text that is not JSON produces no answer.
        String[][] cases = {{"{\"respCode\":\"0001\"}", "fail"}, {"{\"respCode\":\"0000\",\"Status\":\"01\"}", "fail"},
                {"{\"Status\":\"02\"}", "success"}, {"not json", null}};
        for (String[] c : cases) {
            answers.clear();
            answer(host, c[0]);
            // A null expectation means no callback at all.
            assertEquals(c[0], c[1] == null ? Arrays.asList() : Arrays.asList(c[1]), answers);
        }
        // After onDestroy the module gives no callback, even for a success answer.
        module.onDestroy();
        answers.clear();
        answer(host, "{\"respCode\":\"0000\",\"Status\":\"02\"}");
        assertTrue(answers.isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static BEMenuItem type(int id, String name) {
        // The nameId and the icon path both come from the id; for example, id 7 gives
        // upload/type/7.png.
        BEMenuItem m = new BEMenuItem(name);
        m.nameId = id;
        m.iconUrl = "upload/type/" + id + ".png";
        return m;
    }

    /** The menu types as the home screen caches them from the server's `type` list. */
    private static ArrayList<BEMenuItem> serverTypes() {
        Store store = server().store;
        ArrayList<BEMenuItem> out = new ArrayList<>();
        synchronized (store) {
            for (Store.MenuType t : store.types) {
                BEMenuItem m = type(t.id, t.name);
                // The server's url replaces the icon path built from the id.
                m.iconUrl = t.url;
                out.add(m);
            }
        }
        return out;
    }

    /** What the PayEco plugin broadcasts when it ends. */
    private static void answer(Context host, String response) {
        // The broadcast is limited to the app's own package, and settle lets the receiver run
        // before the caller checks the answers.
        host.sendBroadcast(new Intent("com.merchant.demo.broadcast").setPackage(host.getPackageName())
                .putExtra("upPay.Rsp", response));
        settle();
    }
}
