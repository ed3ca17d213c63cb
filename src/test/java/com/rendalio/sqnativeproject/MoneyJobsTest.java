/*
 * Drives the money screens reached from the mine tab under Robolectric against the backend Store
 * reached through server(). Each test makes a user with newUser, seeds or edits that user's Store
 * rows directly, and signs in with login. It then clicks through the screens and checks both the
 * widgets and the Store objects the test still holds, so fields such as order.flag or
 * u.total_amount show what the server wrote. Replies arrive asynchronously, so the tests wait with
 * waitUntil or settle before each such assertion.
 */
package com.rendalio.sqnativeproject;

import static com.rendalio.sqnativeproject.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.activity.BindWXActivity;
import com.rendalio.sqnativeproject.activity.BindZFBActivity;
import com.rendalio.sqnativeproject.activity.CostRecordActivity;
import com.rendalio.sqnativeproject.activity.FeedbackActivity;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.activity.MainActivity;
import com.rendalio.sqnativeproject.activity.ModifyPayPwdActivity;
import com.rendalio.sqnativeproject.activity.MoreActivity;
import com.rendalio.sqnativeproject.activity.NumRecordActivity;
import com.rendalio.sqnativeproject.activity.OutMoneyActivity;
import com.rendalio.sqnativeproject.activity.RedBagActivity;
import com.rendalio.sqnativeproject.activity.ReturnDetailActivity;
import com.rendalio.sqnativeproject.activity.ReturnRecordActivity;
import com.rendalio.sqnativeproject.activity.WalletActivity;
import com.rendalio.sqnativeproject.talk.AddEvaluateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import backend.Store;

/** Records, wallet and withdrawal, bound accounts, more; each on a fresh account. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * JUnit runs this after every test, pass or fail, so closeAll still runs when an assertion
     * throws midway.
     */
    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void j26_records() {
        Store store = server().store;
        Store.User u = newUser();
        u.level = 1;
        for (int i = 1; i <= 12; i++) {   // 12 diamond records: two pages
            Store.ScoreRecord s = new Store.ScoreRecord();
            // Each record is dated i days back, so the list order follows i, and total_score 100 +
            // i gives every row a distinct value.
            s.id = store.nextId(); s.userid = u.id; s.score = i; s.total_score = 100 + i; s.create_time = daysAgo(i);
            store.scores.add(s);
        }
        Store.Order order = new Store.Order();   // not yet reviewed
        order.ordernum = "T" + store.nextId(); order.userid = u.id; order.busid = "1"; order.create_date = daysAgo(1);
        order.amount = new BigDecimal("50.00"); order.realityamount = new BigDecimal("42.50"); order.paid = true;
        store.orders.add(order);
        Store.RedBag red = new Store.RedBag();
        // The red bag points at the order through order_number, so the red-bag list can show the
        // order's business name next to the amount.
        red.id = store.nextId(); red.userid = u.id; red.order_number = order.ordernum; red.busname = "老街火锅";
        red.redamount = new BigDecimal("0.36"); red.create_date = daysAgo(1);
        store.redBags.add(red);
        Store.FxRecord fx = new Store.FxRecord();
        fx.id = store.nextId(); fx.userid = u.id; fx.create_time = daysAgo(1);
        // fx.amount repeats the order's realityamount of 42.50, and fx_amount 0.43 is the value
        // the return list must show.
        fx.amount = new BigDecimal("42.50"); fx.fx_amount = new BigDecimal("0.43");
        store.fxRecords.add(fx);
        Store.FxDetail part = new Store.FxDetail();
        // Linked to the FxRecord by fxid; the detail screen opened from the return row must list
        // its 0.21.
        part.id = store.nextId(); part.fxid = fx.id; part.amount = new BigDecimal("0.21"); part.create_time = daysAgo(0);
        store.fxDetails.add(part);
        login(u);
        MainActivity main = mineTab();

        // Every list is opened by clicking on main, so main is the activity whose next started
        // intent each follow reads.
        main.findViewById(R.id.my_num).performClick();
        NumRecordActivity num = follow(main, NumRecordActivity.class);
        PullToRefreshListView numList = (PullToRefreshListView) num.findViewById(R.id.num_record_pulltorefreshlistview);
        // 11 rows before and 13 after: pulling up loads the second page, which adds the remaining
        // two of the 12 records.
        assertEquals(11, numList.getRefreshableView().getCount());
        drag(numList, false);
        assertEquals(13, numList.getRefreshableView().getCount());

        main.findViewById(R.id.my_cost).performClick();
        // Built by hand instead of with follow so the test keeps the controller and can later stop
        // and restart the screen to see it reload.
        ActivityController<CostRecordActivity> costs =
                Robolectric.buildActivity(CostRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        ListView costList = ((PullToRefreshListView) costs.get().findViewById(R.id.cost_record_pulltorefreshlistview))
                .getRefreshableView();
        assertTrue(texts(costList).contains("老街火锅"));
        // With one order seeded, child 1 holds that order's row, whose review button must show
        // while no review exists.
        View review = costList.getChildAt(1).findViewById(R.id.evaluate_btn);
        assertEquals(View.VISIBLE, review.getVisibility());
        review.performClick();
        // Stopping the cost screen puts it behind the review screen, as happens on a device.
        costs.pause().stop();
        AddEvaluateActivity evaluate = follow(costs.get(), AddEvaluateActivity.class);
        // An empty submit is refused with a toast before anything is sent.
        evaluate.findViewById(R.id.add_evaluate_btn).performClick();
        assertEquals("请输入评价内容！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluate.findViewById(R.id.add_evaluate_ratingbar)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.add_evaluate_etv)).setText("锅底很香");
        evaluate.findViewById(R.id.add_evaluate_btn).performClick();
        // The review screen finishing marks the request as done, and only then are the Store rows
        // read.
        waitUntil("review sent", evaluate::isFinishing);
        // The server marks the order reviewed with flag "1" and appends the new review, so the
        // last entry is the one just sent.
        assertEquals("1", order.flag);
        Store.Review added = store.reviews.get(store.reviews.size() - 1);
        assertEquals("锅底很香", added.content);
        // The 4-star rating reaches the Store as the string "4".
        assertEquals("4", added.score);
        // Bringing the cost screen back to the front must refetch, so the same row now hides its
        // review button.
        costs.restart().start().resume();
        settle();
        assertEquals(View.GONE, costList.getChildAt(1).findViewById(R.id.evaluate_btn).getVisibility());

        main.findViewById(R.id.my_redbag).performClick();
        RedBagActivity reds = follow(main, RedBagActivity.class);
        assertTrue(texts(reds.findViewById(R.id.red_bag_pulltorefreshlistview)).containsAll(
                java.util.Arrays.asList("老街火锅", "0.36元")));

        main.findViewById(R.id.my_return).performClick();
        ReturnRecordActivity returns = follow(main, ReturnRecordActivity.class);
        ListView returnList = ((PullToRefreshListView) returns.findViewById(R.id.return_record_pulltorefreshlistview))
                .getRefreshableView();
        assertTrue(texts(returnList).contains("0.43"));
        // Row 1 and position 1 open the detail of the single seeded FxRecord.
        returnList.performItemClick(returnList.getChildAt(1), 1, 0);
        ReturnDetailActivity detail = follow(returns, ReturnDetailActivity.class);
        assertTrue(texts(detail.findViewById(R.id.return_detail_pulltorefreshlistview)).contains("0.21"));

        post("login", "phone", u.phone, "password", u.password);   // signed in elsewhere: the saved token is old
        // Opened directly with the stale token, the screen must show the timeout toast and start
        // LoginActivity.
        NumRecordActivity expired = launch(NumRecordActivity.class, null);
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        started(expired, LoginActivity.class);
    }

    @Test
    public void j27_walletWithdraw() {
        Store.User u = newUser();
        u.total_amount = new BigDecimal("100.00");
        login(u);
        MainActivity main = mineTab();
        main.findViewById(R.id.my_wallet).performClick();
        WalletActivity wallet = follow(main, WalletActivity.class);
        // The 100.00 balance is shown as 100.0, not with the BigDecimal's two decimals.
        assertEquals("账户余额：100.0", text(wallet, R.id.tvrest));
        wallet.findViewById(R.id.wallet_btnout).performClick();
        OutMoneyActivity out = follow(wallet, OutMoneyActivity.class);
        View withdraw = out.findViewById(R.id.wallet_btn);

        // An empty amount, then zero, then more than the balance are each refused with their own
        // toast.
        withdraw.performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        setText(out, R.id.withdraw_num_etv, "0");
        withdraw.performClick();
        assertEquals("请输入合法金额！", ShadowToast.getTextOfLatestToast());
        setText(out, R.id.withdraw_num_etv, "5000");
        // The fee label updates as the text changes, with no click: 5000 × 0.005 = 25 and 201 ×
        // 0.005 = 1.005 shown as 1.01, while 60 shows 1.5, more than 60 × 0.005 = 0.3.
        assertEquals("手续费：25元", text(out, R.id.shouxufei_tv));
        withdraw.performClick();
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
        setText(out, R.id.withdraw_num_etv, "201");
        assertEquals("手续费：1.01元", text(out, R.id.shouxufei_tv));
        setText(out, R.id.withdraw_num_etv, "60");
        assertEquals("手续费：1.5元", text(out, R.id.shouxufei_tv));

        withdraw.performClick();   // no account bound yet
        // With no bound account the click starts no screen but opens a dialog, whose positive
        // button leads to BindZFBActivity.
        assertNull(shadowOf(out).peekNextStartedActivity());
        AlertDialog bindDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有绑定提现账户！", shadowOf(bindDialog).getMessage().toString());
        bindDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        started(out, BindZFBActivity.class);

        // The account is written straight onto the Store user, and login is called again so the
        // next click sees it.
        u.account_type = "支付宝";
        u.account_number = "u" + u.id + "@example.com";
        u.account_name = "测试";
        login(u);
        withdraw.performClick();   // no pay password yet
        assertEquals("您还没有设置支付密码，请设置！", ShadowToast.getTextOfLatestToast());
        Intent setPwd = shadowOf(out).getNextStartedActivity();
        assertEquals(ModifyPayPwdActivity.class.getName(), setPwd.getComponent().getClassName());
        // With no pay password the old-password extra is the four-letter string "null", not a null
        // value.
        assertEquals("null", setPwd.getStringExtra("oldpayPwd"));

        u.col1 = "654321";
        assertEquals("******", login(u).payPwd);   // the pay password stays on the server
        withdraw.performClick();
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText pwd = (EditText) pay.getContentView().findViewById(R.id.pay_pwd_et);
        // The server must refuse the wrong password with a toast, and the same popup takes the
        // second try.
        pwd.setText("111111");
        pay.getContentView().findViewById(R.id.pay_tv).performClick();
        waitUntil("password checked", () -> "密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        pwd.setText("654321");
        pay.getContentView().findViewById(R.id.pay_tv).performClick();
        waitUntil("withdrawn", () -> "申请提现成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Withdrawing 60 takes the whole 60 from the 100.00 balance, leaving 40.00. The Withdrawal
        // row holds 58.5, which is 60 less the 1.5 fee.
        assertEquals(new BigDecimal("40.00"), u.total_amount);
        Store.Withdrawal w = server().store.withdrawals.get(server().store.withdrawals.size() - 1);
        assertEquals(u.id, w.userid);
        // compareTo ignores scale, so the check passes whether the server stores 58.5 or 58.50.
        assertEquals(0, new BigDecimal("58.5").compareTo(w.amount));

        out.findViewById(R.id.out_rlcard).performClick();
        PopupWindow type = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The outwx option closes the type popup and relabels the target as 银行卡. Since the bound
        // account is still Alipay, withdrawing then asks whether to rebind.
        type.getContentView().findViewById(R.id.outwx).performClick();
        assertFalse(type.isShowing());
        assertEquals("银行卡", text(out, R.id.out_tvcardname));
        withdraw.performClick();
        assertEquals("您绑定的账户为支付宝账号，要绑定为银行卡吗？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        u.account_type = "银行卡";   // a bound bank card: the screen opens on it and withdraws to it
        login(u);
        // A fresh form opens on the bound card, and a withdrawal of 10 goes straight to the
        // pay-password popup.
        OutMoneyActivity bank = launch(OutMoneyActivity.class, null);
        assertEquals("银行卡", text(bank, R.id.out_tvcardname));
        setText(bank, R.id.withdraw_num_etv, "10");
        bank.findViewById(R.id.wallet_btn).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pay_pwd_et));
    }

    @Test
    public void j28_bindAccount() {
        Store.User u = newUser();
        login(u);
        // Binds Alipay and then a bank card on the same bind screen, then checks that the WeChat
        // screen changes nothing.
        BindZFBActivity alipay = launch(BindZFBActivity.class, null);
        alipay.findViewById(R.id.bind_v_btn).performClick();
        // Submitting with every field empty first asks for the real name.
        assertEquals("请输入支付宝实名认证的名字", ShadowToast.getTextOfLatestToast());
        setText(alipay, R.id.alipay_username_etv, "王五");
        setText(alipay, R.id.alipay_account_etv, "wangwu@example.com");
        // With updateinfo offline the submit must end in the network-error toast and leave the
        // screen open; offline() brings it back before the retry.
        offline("updateinfo");
        alipay.findViewById(R.id.bind_v_btn).performClick();
        waitUntil("bind failed", () -> RuntimeEnvironment.getApplication().getString(R.string.netError)
                .equals(ShadowToast.getTextOfLatestToast()));
        offline();
        assertFalse(alipay.isFinishing());
        alipay.findViewById(R.id.bind_v_btn).performClick();
        waitUntil("alipay bound", alipay::isFinishing);
        // The server writes type, number and name onto the same Store user the test holds.
        assertEquals("支付宝|wangwu@example.com|王五", u.account_type + "|" + u.account_number + "|" + u.account_name);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // The app's cached user is refreshed after the screen finishes, so it is waited for
        // separately.
        waitUntil("user refreshed", () -> "支付宝".equals(BEApplication.user.accountType));

        BindZFBActivity bank = launch(BindZFBActivity.class, null);
        // weixin_layout switches the form to a bank card. The two numbers below differ only in the
        // last digit, and only the second is accepted.
        bank.findViewById(R.id.weixin_layout).performClick();
        setText(bank, R.id.alipay_username_etv, "王五");
        setText(bank, R.id.alipay_account_etv, "6222021234567890121");
        bank.findViewById(R.id.bind_v_btn).performClick();
        assertEquals("银行卡号不正确！", ShadowToast.getTextOfLatestToast());
        setText(bank, R.id.alipay_account_etv, "6222021234567890128");
        bank.findViewById(R.id.bind_v_btn).performClick();
        waitUntil("card bound", bank::isFinishing);
        assertEquals("银行卡|6222021234567890128", u.account_type + "|" + u.account_number);

        BindWXActivity wx = launch(BindWXActivity.class, null);
        assertEquals(View.VISIBLE, wx.findViewById(R.id.wechat_account_etv).getVisibility());
        // Toasts are cleared first so that a null latest toast proves the click showed none.
        ShadowToast.reset();
        wx.findViewById(R.id.bind_v_btn).performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(wx.isFinishing());
        // The click neither finishes the screen nor changes the bound account, which stays the
        // card bound above.
        assertEquals("银行卡", u.account_type);
    }

    @Test
    public void j29_more() {
        Store.User u = newUser();
        login(u);
        // Feedback is checked for an empty submit, then sent and read back from the Store. The
        // version check must then offer an update whose positive button opens a download link.
        MoreActivity more = launch(MoreActivity.class, null);
        more.findViewById(R.id.feed).performClick();
        FeedbackActivity feedback = follow(more, FeedbackActivity.class);
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        setText(feedback, R.id.feedback_etv, "希望多一些商家");
        feedback.findViewById(R.id.feedback_btn).performClick();
        waitUntil("feedback sent", feedback::isFinishing);
        Store.Feedback stored = server().store.feedback.get(server().store.feedback.size() - 1);
        assertEquals(u.id + "|希望多一些商家", stored.userid + "|" + stored.content);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        more.findViewById(R.id.versionnew).performClick();
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(update).getTitle().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The expected link uses server().port(), so the download address points at the running
        // test server.
        assertEquals("http://localhost:" + server().port() + "/app/download/app-1.1.apk", download.getDataString());
    }

    /**
     * A timestamp the given number of days before now, in the Store.DATE format; daysAgo(0) is
     * now.
     */
    private static String daysAgo(int days) {
        return LocalDateTime.now().minusDays(days).format(Store.DATE);
    }
}
