/*
 * Robolectric tests that host fragments, a list adapter and a payment module directly in bare
 * FragmentActivity instances, as a library's caller would, against the backend that
 * TestSupport.server() runs. Tests seed that backend's Store while holding its lock, then read
 * back what the hosted views show. The helper host() adds a fragment and settles pending replies.
 * order() builds paid orders, and spent() recomputes from the same Store the sums the ranking
 * pages should print. rowTexts() and contents() read list rows as the lists build them, and every
 * screen a test opened is closed after it.
 */
package com.rendalio.sqnativeproject;

import static com.rendalio.sqnativeproject.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.rendalio.sqnativeproject.adapter.MyCardAdapter;
import com.rendalio.sqnativeproject.fragment.RankMonthFragment;
import com.rendalio.sqnativeproject.fragment.RankTodayFragment;
import com.rendalio.sqnativeproject.fragment.RankYearFragment;
import com.rendalio.sqnativeproject.fragment.WalkLineFragment;
import com.rendalio.sqnativeproject.model.BECard;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.vt.vtpaylib.module.YLModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** Parts that nothing in the app starts, hosted as a library's caller would host them. */
@RunWith(RobolectricTestRunner.class)
public class HostedPartsJobsTest {

    @After
    public void closeScreens() {
        // Runs after every test, passing or failing, so screens left by one test are not still
        // open when the next one starts.
        closeAll();
    }

    @Test
    public void j30_rankings() {
        // A fresh user with no orders yet, so the first ranking page must show rank 0 and a spend
        // of 0元.
        Store.User me = newUser();
        me.nickname = "榜单新人";
        login(me);
        View fresh = host(new RankTodayFragment()).getView();
        assertEquals("第0名", text(fresh, R.id.my_rank_tv));
        assertEquals("0元", text(fresh, R.id.myallcost));

        Store store = server().store;
        // The Store is changed only while holding its lock, the same lock spent() takes when it
        // reads the orders.
        synchronized (store) {
            // Three orders at different ages (today, yesterday, 40 days ago); which of them count
            // on each page is left to spent(), so the test holds on any calendar day.
            store.orders.add(order(me, "90000.00", LocalDateTime.now()));
            store.orders.add(order(me, "700.00", LocalDateTime.now().minusDays(1)));
            store.orders.add(order(me, "5000.00", LocalDateTime.now().minusDays(40)));
        }
        Fragment[] pages = {new RankTodayFragment(), new RankMonthFragment(), new RankYearFragment()};
        int[] lists = {R.id.rank_today_pulltorefreshlistview, R.id.rank_month_pulltorefreshlistview,
                R.id.rank_year_pulltorefreshlistview};
        // Each page's sum counts the orders whose date matches Store.now() in its first 10, 7 or 4
        // characters.
        int[] datePrefix = {10, 7, 4};   // type 1 day, 2 month, 3 year
        for (int t = 0; t < pages.length; t++) {
            View v = host(pages[t]).getView();
            // For example, the today page counts only 90000.00, while the month page also adds
            // 700.00 when yesterday lies in the current month, giving 90700.00.
            String sum = spent(me, datePrefix[t]);
            assertEquals("第1名", text(v, R.id.my_rank_tv));
            assertEquals(sum + "元", text(v, R.id.myallcost));
            // PullToRefreshListView wraps the real ListView; its first row must carry the rank,
            // the nickname and the same sum as the header.
            String first = rowTexts(((PullToRefreshListView) v.findViewById(lists[t])).getRefreshableView()).get(0);
            assertTrue(first, first.contains("第1名") && first.contains("榜单新人") && first.contains(sum + "元"));
        }

        // a page whose view is made again shows the new ranking, not the rows it showed first
        Store.User rival = newUser();
        rival.nickname = "后来居上";
        synchronized (store) {
            // A larger order dated today, so the rival leads on the day, month and year pages
            // alike.
            store.orders.add(order(rival, "99999.00", LocalDateTime.now()));
        }
        for (int t = 0; t < pages.length; t++) {
            // Detaching and reattaching makes each fragment build its view again, and the new view
            // must load fresh rows rather than reuse the first ones.
            pages[t].getFragmentManager().beginTransaction().detach(pages[t]).commitNow();
            pages[t].getFragmentManager().beginTransaction().attach(pages[t]).commitNow();
            settle();
            ListView list = ((PullToRefreshListView) pages[t].getView().findViewById(lists[t])).getRefreshableView();
            assertTrue(rowTexts(list).get(0).contains("后来居上"));
        }

        // a reply that comes after the page has left (a ranking, then an expired session) changes nothing
        for (int round = 0; round < 2; round++) {
            for (Fragment page : new Fragment[]{new RankTodayFragment(), new RankMonthFragment(), new RankYearFragment()}) {
                // Each page is added and removed before settle(), so its reply arrives only after
                // the fragment has left; no screen may be started from the abandoned host.
                FragmentActivity left = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                left.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
                left.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
                settle();
                assertNull(shadowOf(left).getNextStartedActivity());
            }
            // The stored token is overwritten, so the second round's replies are expired-session
            // answers rather than rankings.
            SPUtils.saveString(RuntimeEnvironment.getApplication(), "token", "expired");
        }
    }

    @Test
    public void j31_walkLineTabs() {
        Store.User me = newUser();
        me.nickname = "走线用户";
        login(me);
        Store store = server().store;
        synchronized (store) {
            // A type-2 message addressed to this user only, which the personal tab is expected to
            // list and the system tab not.
            Store.Message m = new Store.Message();
            m.id = store.nextId();
            m.type = 2;
            m.userid = me.id;
            m.content = "走线个人消息";
            m.create_date = Store.now();
            store.messages.add(m);
        }
        WalkLineFragment walk = host(new WalkLineFragment());
        TabLayout tabs = (TabLayout) walk.getView().findViewById(R.id.id_tablayout);
        ViewPager pager = (ViewPager) walk.getView().findViewById(R.id.id_viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("个人消息", tabs.getTabAt(0).getText());
        assertEquals("系统消息", tabs.getTabAt(1).getText());
        assertEquals(Arrays.asList("走线个人消息"), contents(walk, R.id.personal_msg_pulltorefreshlistview));
        assertTrue(texts(walk.getView()).contains("走线个人消息"));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        List<String> system = contents(walk, R.id.system_msg_pulltorefreshlistview);
        // The system tab's first row is a fixed text served by the backend, not anything seeded
        // here.
        assertEquals("感谢您的支持，我们会持续改进。", system.get(0));
        assertFalse(system.contains("走线个人消息"));
        assertTrue(texts(walk.getView()).contains("感谢您的支持，我们会持续改进。"));
        assertFalse(texts(walk.getView()).contains("走线个人消息"));
    }

    @Test
    public void j32_myCardRows() {
        // The backend runs first, so the image addresses the adapter builds can be compared with
        // SystemUtils.getFullAddressUrl.
        server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        ArrayList<BECard> cards = new ArrayList<>();
        cards.add(card("洗车卡", "upload/card/1.png"));
        cards.add(card("会员卡", "upload/card/2.png"));
        MyCardAdapter adapter = new MyCardAdapter(host, cards, list);
        list.setAdapter(adapter);
        settle();
        assertEquals(Arrays.asList("洗车卡", "会员卡"), rowTexts(list));
        // A null convertView makes the adapter inflate a new row, whose drawee must hold the
        // relative card path expanded to a full address.
        View second = adapter.getView(1, null, list);
        assertEquals(SystemUtils.getFullAddressUrl("upload/card/2.png"),
                String.valueOf(imageUri((SimpleDraweeView) second.findViewById(R.id.card_img))));

        // The new card is added to the same list the adapter was given; after notifyDataSetChanged
        // the list must show three rows.
        cards.add(card("储值卡", "upload/card/3.png"));
        adapter.notifyDataSetChanged();
        assertEquals(Arrays.asList("洗车卡", "会员卡", "储值卡"), rowTexts(list));
    }

    @Test
    public void j33_payEcoModule() {
        server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The "yl" object is the part pay() is expected to pass on in the upPay.Req extra.
        String parameter = "{\"yl\":{\"MerchOrderId\":\"YL001\",\"Amount\":\"10.00\"},\"wx\":\"-\"}";

        List<String> unpaid = new ArrayList<>();
        YLModule first = new YLModule();
        first.setPayResultListener((status, message) -> unpaid.add(status));
        // First payment: the plugin screen returns its default answer, and the listener must get
        // exactly one "cancel".
        first.pay(host, "YL001", "yl", parameter);
        Intent request = shadowOf(host).peekNextStartedActivity();
        assertTrue(request.getStringExtra("upPay.Req").contains("\"MerchOrderId\":\"YL001\""));
        assertEquals("com.merchant.demo.broadcast", request.getStringExtra("Broadcast"));
        follow(host, PayecoPluginLoadingActivity.class);
        settle();
        assertEquals(Arrays.asList("cancel"), unpaid);
        first.onDestroy();

        List<String> paid = new ArrayList<>();
        YLModule second = new YLModule();
        second.setPayResultListener((status, message) -> paid.add(status));
        // Makes the plugin screen's next answer a paid one, so this second payment must report
        // "success".
        PayecoPluginLoadingActivity.setNextAnswerPaid();
        second.pay(host, "YL002", "yl", parameter);
        follow(host, PayecoPluginLoadingActivity.class);
        settle();
        assertEquals(Arrays.asList("success"), paid);
        second.onDestroy();

        List<String> empty = new ArrayList<>();
        YLModule third = new YLModule();
        third.setPayResultListener((status, message) -> empty.add(status));
        // An empty parameter must fail at once with "fail" and start no plugin screen.
        third.pay(host, "YL003", "yl", "");
        settle();
        assertEquals(Arrays.asList("fail"), empty);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** Adds the fragment to a plain FragmentActivity and waits for its replies. */
    private static <F extends Fragment> F host(F fragment) {
        // Each call hosts the fragment in its own new activity; commitNow adds it synchronously,
        // so getView() is set before settle() waits for its replies.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    private static Store.Order order(Store.User u, String amount, LocalDateTime when) {
        Store.Order o = new Store.Order();
        // The order number combines user id, day of year and amount, so each seeded order gets a
        // distinct number.
        o.ordernum = "RANK" + u.id + "-" + when.getDayOfYear() + "-" + amount;
        o.userid = u.id;
        o.busid = "1";
        o.amount = new BigDecimal(amount);
        o.realityamount = new BigDecimal(amount);
        o.flag = "1";
        o.paid = true;
        o.create_date = when.format(Store.DATE);
        return o;
    }

    /** The user's spending over the orders whose date shares today's first {@code prefix} characters. */
    private static String spent(Store.User u, int prefix) {
        Store store = server().store;
        String now = Store.now();
        BigDecimal sum = BigDecimal.ZERO;
        synchronized (store) {
            for (Store.Order o : store.orders) {
                // Only paid orders of this user count, and only those whose date matches now in
                // its first prefix characters.
                if (o.paid && o.userid == u.id && o.create_date.regionMatches(0, now, 0, prefix)) {
                    sum = sum.add(o.realityamount);
                }
            }
        }
        // setScale(2) gives the two-decimal form the pages print, such as 90700.00; it would throw
        // on amounts with more than two decimals, which none here have.
        return sum.setScale(2).toPlainString();
    }

    /** The texts of each row of the list, as the list builds them. */
    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            // The texts of a row are joined with spaces, so a single contains() check can cover
            // the rank, name and sum together.
            out.add(String.join(" ", texts(row)));
        }
        return out;
    }

    /** The message contents listed in one tab of the fragment. */
    private static List<String> contents(Fragment parent, int listId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(((PullToRefreshListView) parent.getView().findViewById(listId)).getRefreshableView())) {
            out.add(text(row, R.id.content));
        }
        return out;
    }

    private static BECard card(String name, String url) {
        BECard c = new BECard();
        c.cardname = name;
        c.cardUrl = url;
        return c;
    }

    /** The image address a drawee view was given. */
    private static Uri imageUri(SimpleDraweeView view) {
        try {
            // The address is read from SimpleDraweeView's private field uri; a missing field is
            // raised as an AssertionError, which fails the test.
            Field f = SimpleDraweeView.class.getDeclaredField("uri");
            f.setAccessible(true);
            return (Uri) f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
