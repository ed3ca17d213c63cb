package com.rendalio.sqnativeproject;

import static com.rendalio.sqnativeproject.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.activity.BusinessListActivity;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.activity.MainActivity;
import com.rendalio.sqnativeproject.activity.MoreActivity;
import com.rendalio.sqnativeproject.activity.OutMoneyActivity;
import com.rendalio.sqnativeproject.bean.BusinessListBean;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.bean.RankListBean;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.cache.CacheHelper;
import com.rendalio.sqnativeproject.model.BEMenuItem;
import com.rendalio.sqnativeproject.myview.filterbar.ExpandTabView;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.Validates;
import com.vt.vtpaylib.module.YLModule;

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

/** The rules the jobs rest on: reply parsing, the type cache, input checks, fees, versions, list paging, filters, PayEco answers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final String USER_HEAD = "\"phone\":\"13800000000\",\"total_amount\":\"100.00\",\"sex\":\"男\","
            + "\"account_number\":\"null\",\"nickname\":\"小商\",\"total_score\":\"301\",\"col1\":\"null\","
            + "\"head_images\":\"upload/head/1.png\",\"account_name\":\"null\",\"id\":\"1\",\"username\":\"测试用户\","
            + "\"create_date\":\"2016-08-01 10:00:00\"";
    private static final String USER_TAIL = "\"device_no\":\"null\",\"valid_status\":\"2\",\"age\":\"28\","
            + "\"longitude\":\"null\",\"latitude\":\"null\",\"login_date\":\"2016-08-01 10:00:00\","
            + "\"account_type\":\"支付宝\",\"alipayuid\":\"null\",\"weixinuid\":\"null\",\"level\":1,\"banlancelevel\":120";

    @Test
    public void userAndResultReplies() {
        LoginResultBean login = Response.parseLoginResult(
                " {\"status\":1,\"msg\":\"ok\",\"data\":{" + USER_HEAD + ",\"tokenId\":\"t0k\"," + USER_TAIL + "}}\n");
        assertEquals(1, login.result);
        assertEquals("登录成功！", login.msg);
        assertEquals("t0k", login.user.tokenId);
        assertEquals("1", login.user.id);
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
        ResultBean noMsg = Response.parseNormalResult("{\"status\":2}");
        assertEquals(2, noMsg.result);
        assertEquals("数据错误", noMsg.msg);
    }

    @Test
    public void listReplies() {
        BusinessListBean list = Response.parseGetBusinessList("{\"status\":1,\"msg\":\"成功\",\"data\":{\"pagenum\":\"3\",\"list\":["
                + "{\"logo\":\"a.png\",\"id\":\"1\",\"juli\":\"1532.7\",\"name\":\"老街火锅\",\"latitude\":34.418,"
                + "\"longitude\":\"115.65\",\"discount\":\"8.5\",\"score\":\"4.5\"},"
                + "{\"logo\":\"b.png\",\"id\":\"2\",\"name\":\"好味快餐\",\"latitude\":\"34.412\",\"longitude\":115.662,"
                + "\"discount\":null,\"score\":\"null\"}]}}");
        assertEquals(1, list.result);
        assertEquals(2, list.mlist.size());
        assertEquals("1532.7", list.mlist.get(0).distance);
        assertEquals(115.65, list.mlist.get(0).longtitude, 1e-9);
        assertEquals("8.5", list.mlist.get(0).discount);
        assertNull(list.mlist.get(1).distance);
        assertNull(list.mlist.get(1).discount);
        assertEquals(34.412, list.mlist.get(1).latitude, 1e-9);
        assertEquals("好味快餐", list.mlist.get(1).businessName);
        BusinessListBean none = Response.parseGetBusinessList("{\"status\":0,\"msg\":\"失败\"}");
        assertEquals(0, none.result);
        assertTrue(none.mlist.isEmpty());

        RankListBean unranked = Response.parseRankList(
                "{\"status\":1,\"msg\":\"成功\",\"data\":{\"dayamount\":\"null\",\"mytop\":\"null\",\"toplist\":[]}}");
        assertEquals(1, unranked.result);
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
            cache.initBusinessType(new ArrayList<>(Arrays.asList(type(7, "运动健身"), type(2, "住宿"))));
            assertEquals("住宿", cache.getBusinessTypeName(2));
            assertEquals("运动健身", cache.getBusinessTypeName(7));
            assertEquals("", cache.getBusinessTypeName(1));

            cache.initBusinessType(new ArrayList<>());
            List<BEMenuItem> kept = cache.getBusinessParentType();
            assertEquals(2, kept.size());
            BEMenuItem sport = kept.get(0).id == 7 ? kept.get(0) : kept.get(1);
            assertEquals(7, sport.id);
            assertEquals("运动健身", sport.name);
            assertEquals("upload/type/7.png", sport.iconUrl);
        } finally {
            cache.initBusinessType(serverTypes());
        }
    }

    @Test
    public void inputChecks() {
        assertTrue(Validates.isMobile("13800000000"));
        assertTrue(Validates.isMobile("19912345678"));
        for (String bad : new String[]{"12800000000", "1380000000", "138000000001", "1380000000a", "", null}) {
            assertFalse(bad, Validates.isMobile(bad));
        }
        assertFalse(Validates.isContainsOtherChar("Abc123"));
        for (String bad : new String[]{"abc_123", "abc 123", "密码abc1", "abc@12"}) {
            assertTrue(bad, Validates.isContainsOtherChar(bad));
        }
        assertTrue(Validates.checkBankCard("6228480402564890018"));
        assertTrue(Validates.checkBankCard("4111111111111111"));
        for (String bad : new String[]{"6228480402564890019", "411111111111", "41111111111111111110", "62284804025648900a8", ""}) {
            assertFalse(bad, Validates.checkBankCard(bad));
        }
        assertEquals("手机号：138****5678", Validates.getPhoneID("13812345678"));
    }

    @Test
    public void withdrawalFeeTiers() {
        logIn("13800000000");
        OutMoneyActivity out = launch(OutMoneyActivity.class, null);
        EditText amount = (EditText) out.findViewById(R.id.withdraw_num_etv);
        TextView fee = (TextView) out.findViewById(R.id.shouxufei_tv);
        // tier edges and rounding (the wallet job's own test covers 5000, 201 and a small amount)
        String[][] cases = {{"1", "1.5"}, {"200", "1.5"}, {"301", "1.51"}, {"4999", "25.0"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            assertEquals(c[0], "手续费：" + c[1] + "元", fee.getText().toString());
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
            // the app is 1.0.0: only a record newer in some part (first difference decides) asks to update
            String[][] cases = {{"1.0.0", "no"}, {"0.10", "no"}, {"1.0", "no"}, {"1.0.1", "update"}};
            for (String[] c : cases) {
                synchronized (store) {
                    record.code = c[0];
                }
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                MoreActivity more = launch(MoreActivity.class, null);
                more.findViewById(R.id.versionnew).performClick();
                settle();
                AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                if (c[1].equals("update")) {
                    assertNotSame(c[0], before, shown);
                    assertEquals("检测到有新版本！是否现在更新？", shadowOf(shown).getMessage().toString());
                } else {
                    assertSame(c[0], before, shown);
                }
            }
            synchronized (store) {
                store.versions.remove("1");
            }
            launch(MoreActivity.class, null).findViewById(R.id.versionnew).performClick();
            settle();
            assertEquals("失败！", ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (store) {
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
            waitUntil("page 1", () -> rows(list).size() == 5);
            assertEquals(View.VISIBLE, rows(list).get(4).findViewById(R.id.right_image).getVisibility());

            drag(pull, false);
            waitUntil("page 2", () -> rows(list).size() == 7);
            View pair = rows(list).get(5);
            assertEquals("亮车洗车", text(pair, R.id.business_name_left));
            assertEquals("仁和大药房", text(pair, R.id.business_name_right));
            View single = rows(list).get(6);
            assertEquals("甜心奶茶", text(single, R.id.business_name_left));
            assertEquals(View.GONE, single.findViewById(R.id.right_image).getVisibility());
            assertEquals(View.GONE, single.findViewById(R.id.right_info_layout).getVisibility());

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
    public void businessFilterOffsets() {
        server();
        BEApplication.locationCityCode = "412300";
        ArrayList<BEMenuItem> types = serverTypes();
        Context ctx = RuntimeEnvironment.getApplication();
        CacheHelper.getDBHelper(ctx).initBusinessType(types);
        BusinessListActivity screen = launch(BusinessListActivity.class,
                new Intent(ctx, BusinessListActivity.class).putExtra("menu", types.get(0)));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.business_pulltorefreshlistview)).getRefreshableView();
        assertEquals(Arrays.asList("老街火锅", "好味快餐", "夜市烧烤城", "甜心奶茶"), names(list));
        ExpandTabView bar = (ExpandTabView) screen.findViewById(R.id.expandtab_view);

        View left = openTab(bar, 0);         // rows: 全部, 美食, 酒店, ...
        tapRow(left, R.id.listView, 2);
        settle();
        tapRow(left, R.id.listView2, 0);     // rows: 全部, 经济型, 星级酒店
        settle();
        assertEquals(Arrays.asList("商丘大酒店", "如家快捷"), names(list));
        assertEquals("酒店", text(screen.getWindow().getDecorView(), R.id.title));

        tapRow(openTab(bar, 1), R.id.listView, 2);   // rows: 商丘市, 梁园区, 睢阳区, ... (no "all" row)
        settle();
        assertEquals(Arrays.asList("如家快捷"), names(list));
    }

    @Test
    public void payEcoAnswers() {
        server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        YLModule module = new YLModule();
        module.setPayResultListener((status, message) -> answers.add(status));
        module.pay(host, "YL100", "yl", "{\"yl\":\"{}\"}");
        String[][] cases = {{"{\"respCode\":\"0001\"}", "fail"}, {"{\"respCode\":\"0000\",\"Status\":\"01\"}", "fail"},
                {"{\"Status\":\"02\"}", "success"}, {"not json", null}};
        for (String[] c : cases) {
            answers.clear();
            answer(host, c[0]);
            assertEquals(c[0], c[1] == null ? Arrays.asList() : Arrays.asList(c[1]), answers);
        }
        module.onDestroy();
        answers.clear();
        answer(host, "{\"respCode\":\"0000\",\"Status\":\"02\"}");
        assertTrue(answers.isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static BEMenuItem type(int id, String name) {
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
                m.iconUrl = t.url;
                out.add(m);
            }
        }
        return out;
    }

    private static void logIn(String phone) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.screen_login_phone_etv)).setText(phone);
        ((EditText) login.findViewById(R.id.screen_login_pwd_etv)).setText("123456");
        login.findViewById(R.id.screen_login_btn).performClick();
        waitUntil("login", login::isFinishing);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each adapter row of the list (headers left out), built as the list builds it. */
    private static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(text(row, R.id.business_name_tv));
        }
        return out;
    }

    /** Taps the filter bar's tab (tabs and separator lines alternate) and returns the filter view it shows. */
    private static View openTab(ExpandTabView bar, int tab) {
        bar.getChildAt(tab * 2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
    }

    private static void tapRow(View filter, int listId, int position) {
        ListView list = (ListView) filter.findViewById(listId);
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** A finger drag on the pull-to-refresh list: down at its start, or up at its end. */
    private static void drag(PullToRefreshListView pull, boolean down) {
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(down ? -10000 : 10000);
            advance(20);    // lets the layout pass run
        }
        float x = pull.getWidth() / 2f;
        float from = pull.getHeight() * (down ? 0.2f : 0.8f);
        float to = from + (down ? 1 : -1) * 200 * pull.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** What the PayEco plugin broadcasts when it ends. */
    private static void answer(Context host, String response) {
        host.sendBroadcast(new Intent("com.merchant.demo.broadcast").setPackage(host.getPackageName())
                .putExtra("upPay.Rsp", response));
        settle();
    }
}
