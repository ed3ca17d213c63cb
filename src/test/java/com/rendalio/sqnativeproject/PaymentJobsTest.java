/*
 * Checks a business's reviews with their photo viewer, and the discount payment from order to red
 * bag, against the backend Store reached through server(). Payment runs through payAndAnswer,
 * which taps pay, waits for the payment screen to be started and follows it. WXAPIFactory.setPaid
 * decides whether that payment succeeds. lastOrder and progress read the result back, and progress
 * also asks salelist whether the order is listed. Photo zoom is timed by pausing
 * ShadowChoreographer and moving the clock with advance.
 */
package com.rendalio.sqnativeproject;

import static com.rendalio.sqnativeproject.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.rendalio.sqnativeproject.activity.*;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.widget.MultiImageView;
import com.rendalio.sqnativeproject.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * Runs even when a test fails, so closeAll always follows each test.
     */
    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void j14_reviews() {
        BusinessContentActivity detail = business("1");
        detail.findViewById(R.id.next).performClick();
        EvaluateListActivity list = follow(detail, EvaluateListActivity.class);
        Store.Review review = null;
        // The loop keeps the review with id 1; review stays null if the Store has none.
        for (Store.Review r : server().store.reviews) {
            review = r.id == 1 ? r : review;
        }
        View row = row((ListView) list.findViewById(R.id.evaluate_listview), review.content);
        assertEquals(server().store.users.get(review.userid).username, text(row, R.id.evaluate_name_tv));
        // RatingBar returns a float, hence the 0.01 tolerance.
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.evaluate_ratingbar)).getRating(), 0.01f);
        assertEquals("[商家回复]：" + review.rep_content, text(row, R.id.business_reply_tv));

        MultiImageView photos = (MultiImageView) row.findViewById(R.id.multiImageview);
        assertEquals(2, photos.getChildCount());
        // Tapping the second of two thumbnails must open the pager on page index 1.
        View thumb = photos.getChildAt(1);
        thumb.performClick();
        ShadowChoreographer.setPaused(true);   // frames only as the clock moves: look at the pager's first frame
        ImagePagerActivity pager = follow(list, ImagePagerActivity.class);
        // 17 ms is about one frame, so only the pager's first frame has run when the sizes are
        // read.
        advance(17);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        View image = pages.getChildAt(0);   // the tapped photo's page, made first
        // The thumbnail must have a width and be smaller than the page, or the scale checks below
        // would prove nothing.
        assertTrue(thumb.getWidth() > 0 && thumb.getWidth() < image.getWidth());
        assertEquals(thumb.getWidth(), image.getWidth() * image.getScaleX(), 0.5);   // starts at the photo's size
        assertEquals(thumb.getHeight(), image.getHeight() * image.getScaleY(), 0.5);
        ShadowChoreographer.setPaused(false);
        // After a second of frames the zoom has ended at full size, scale 1.
        advance(1000);
        assertEquals(1f, image.getScaleX(), 0.001f);
        // The pager gets the photo URLs as an extra, and the second URL is review 1's second
        // upload.
        assertTrue(pager.getIntent().getStringArrayListExtra("urls").get(1).endsWith("/app/upload/assess/1_2.png"));
    }

    @Test
    public void j15_discountPayment() {
        Store.User user = newUser();
        login(user);
        FavorableActivity pay = favorable("5");
        assertEquals("商丘大酒店", text(pay, R.id.favorable_name_tv));
        // 8折 means paying 80%, so the 625 entered becomes ￥500.00.
        assertEquals("8折", text(pay, R.id.discount_tv));
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入消费金额！", ShadowToast.getTextOfLatestToast());

        ((EditText) pay.findViewById(R.id.amount_etv)).setText("625");
        assertEquals("￥500.00", text(pay, R.id.pay_amount_tv));
        payAndAnswer(pay);
        // setPaid has not been called yet, so the payment fails: no screen starts and the form
        // stays open.
        assertEquals("支付未完成！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertEquals("V0 0/500 0", progress(user, lastOrder(user)));   // an unpaid order counts nowhere

        // After setPaid(pay, true) the same flow succeeds and starts PaySucceActivity.
        WXAPIFactory.setPaid(pay, true);
        payAndAnswer(pay);
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySucceActivity.class.getName(), done.getComponent().getClassName());
        Store.Order order = lastOrder(user);
        assertEquals(order.ordernum, done.getStringExtra("orderNum"));
        assertEquals("商丘大酒店", done.getStringExtra("business_name"));
        // The success screen receives the 500.00 actually paid, while the order keeps the 625.00
        // entered.
        assertEquals("500.00", done.getStringExtra("amount"));
        assertEquals("625.00", order.amount.toPlainString());
        assertTrue(pay.isFinishing());
        // Paying 500 gives level 1, 0 of 500 toward the next level and 500 diamonds, and the order
        // now appears in salelist.
        assertEquals("V1 0/500 500 listed", progress(user, order));
    }

    @Test
    public void j16_paymentDone() {
        Store.User user = newUser();
        login(user);
        FavorableActivity pay = favorable("5");
        ((EditText) pay.findViewById(R.id.amount_etv)).setText("625");
        WXAPIFactory.setPaid(pay, true);
        payAndAnswer(pay);
        PaySucceActivity done = follow(pay, PaySucceActivity.class);
        String order = lastOrder(user).ordernum;
        assertEquals("交易流水号：" + order, text(done, R.id.pay_orderNum_tv));

        // `center` reports level 1 (500 paid), SP still holds the login's 0: level-up popup
        assertEquals("恭喜您由V0升级为V1", text(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), R.id.level_info_tv));
        // The saved level changes to 1 along with the popup.
        assertEquals(1, SPUtils.readInt(done, "level"));

        String shown = text(done, R.id.result_tv);
        assertTrue(shown, shown.endsWith("元"));
        double red = Double.parseDouble(shown.substring(0, shown.length() - 1));
        // The red bag must be between 0.1 and 1% of the 500 paid, which is 5.00.
        assertTrue(shown, red >= 0.1 && red <= 500.00 / 100);

        done.findViewById(R.id.paysucce_btn).performClick();
        // Item 0 shares. The share URL must carry the amount just drawn, and a claim dialog
        // follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertTrue(ShareAction.lastShare.targetUrl.contains("readamount=" + shown.substring(0, shown.length() - 1)));
        AlertDialog take = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享成功，可以领取红包哦！", shadowOf(take).getMessage().toString());
        take.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Claiming is asynchronous, and the result view becoming visible marks it done.
        waitUntil("red bag shown", () -> done.findViewById(R.id.lottery_result).getVisibility() == View.VISIBLE);
        Store.RedBag bag = null;
        for (Store.RedBag b : server().store.redBags) {
            bag = b.order_number.equals(order) ? b : bag;
        }
        assertEquals(red, bag.redamount.doubleValue(), 0.0001);
        assertEquals("商丘大酒店", bag.busname);

        done.findViewById(R.id.go_look_tv).performClick();
        assertEquals(RedBagActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        PaySucceActivity again = launch(PaySucceActivity.class, done.getIntent());   // the claim with the network down
        again.findViewById(R.id.paysucce_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        AlertDialog claim = ShadowAlertDialog.getLatestAlertDialog();
        // Set after the claim dialog opens and before its button is clicked, so only the claim
        // request fails.
        offline("addredamount");
        claim.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("claim failed", () -> RuntimeEnvironment.getApplication().getString(R.string.netError)
                .equals(ShadowToast.getTextOfLatestToast()));
        offline();
        assertEquals(View.GONE, again.findViewById(R.id.lottery_result).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** A business's detail screen, started as the home and list screens start it. */
    private static BusinessContentActivity business(String id) {
        // Opens the detail screen with the business id as the businessId extra.
        return launch(BusinessContentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BusinessContentActivity.class).putExtra("businessId", id));
    }

    /** The discount screen, opened from the business's detail screen. */
    private static FavorableActivity favorable(String businessId) {
        BusinessContentActivity detail = business(businessId);
        detail.findViewById(R.id.buyForReduce_btn).performClick();
        return follow(detail, FavorableActivity.class);
    }

    /** Taps pay, lets the order and `wxpay` replies arrive, and delivers the WeChat stand-in's answer. */
    private static void payAndAnswer(FavorableActivity pay) {
        pay.findViewById(R.id.pay_btn).performClick();
        // peek leaves the started intent in place, so follow can still take it.
        waitUntil("pay request", () -> shadowOf(pay).peekNextStartedActivity() != null);
        follow(pay, WXPayEntryActivity.class);
        // settle lets the payment answer reach FavorableActivity before the caller checks it.
        settle();
    }

    /** The user's level, level progress and diamonds, and whether 消费记录 (`salelist`) lists the order. */
    private static String progress(Store.User user, Store.Order order) {
        // salelist is called with the user's current tokenId, so login must have run first.
        String sales = post("salelist", "userid", String.valueOf(user.id), "tokenId", user.tokenId);
        // For example, "V0 0/500 0" before payment and "V1 0/500 500 listed" after the paid 625
        // order.
        return "V" + user.level + " " + user.banlancelevel + "/500 " + user.total_score
                + (sales.contains(order.ordernum) ? " listed" : "");
    }

    private static Store.Order lastOrder(Store.User user) {
        // The user's last order in Store order, or null if they have none.
        Store.Order last = null;
        for (Store.Order o : server().store.orders) {
            last = o.userid == user.id ? o : last;
        }
        return last;
    }

    /** The list row that shows the given text, scrolled into view. */
    private static View row(ListView list, String text) {
        // The first advance lets the list lay out, so getChildAt can return rows.
        advance(100);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            advance(100);
            // Child indexes count from the first visible position, so subtracting it finds row i
            // once setSelection has scrolled it on screen.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null && text(row, R.id.evaluate_content_tv).equals(text)) {
                return row;
            }
        }
        // Reached only when no row's content matches the text.
        throw new AssertionError("no row shows " + text);
    }
}
