/*
 * Robolectric tests that walk the app's main screens the way a user would. They cover sign-in and
 * the bottom tabs, the home page's ads, menu and nearby businesses, the business list's filters
 * and paging, search, a business's detail page and the hot-city choice. Screens are opened with
 * TestSupport's launch() and follow(), and settle(), advance() and waitUntil() let replies and
 * timers run. Each expected value is taken from the server's Store where it can be, and started()
 * checks the next screen opened. Local helpers find pager pages and home rows, test whether a
 * tab's fragment is showing and count live ad-timer threads.
 */
package com.rendalio.sqnativeproject;

import static com.rendalio.sqnativeproject.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.activity.*;
import com.rendalio.sqnativeproject.fragment.HomeFragment;
import com.rendalio.sqnativeproject.fragment.MessageFragment;
import com.rendalio.sqnativeproject.fragment.MineFragment;
import com.rendalio.sqnativeproject.model.BEBusiness;
import com.rendalio.sqnativeproject.model.BECity;
import com.rendalio.sqnativeproject.model.BEMenuItem;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MainScreensJobsTest {

    @After
    public void closeScreens() {
        // Runs after every test, passing or failing, so screens left by one test are not still
        // open when the next one starts.
        closeAll();
    }

    @Test
    public void j9_mainTabs() {
        // An existing user of the backend, signed in with the password 123456.
        Store.User user = server().store.userByPhone("13800000002");
        LoginActivity login = launch(LoginActivity.class, null);
        signIn(login, user.phone, "123456");
        MainActivity main = follow(login, MainActivity.class);
        String device = AlibabaSDK.getService(CloudPushService.class).getDeviceId();
        // After sign-in the app sends the push device id to the backend; the wait polls until the
        // stored user holds that id, with device type "3".
        waitUntil("bangding", () -> device.equals(user.device_no));
        assertEquals("3", user.devicetype);

        assertTrue(shown(main, HomeFragment.class));
        // Tabs are clicked in the order message, mine, home; after each click exactly the matching
        // fragment must be visible and the other two not.
        int[] tabs = {R.id.messageTab_rb, R.id.mineTab_rb, R.id.mainTab_rb};
        Class<?>[] pages = {MessageFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            for (Class<?> page : pages) {
                assertEquals(page.getSimpleName(), page == pages[i], shown(main, page));
            }
        }

        // The first back press only shows the exit toast; a second one finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void j10_home() {
        MainActivity main = launch(MainActivity.class, null);
        // Location fails under Robolectric, so the toolbar and BEApplication fall back to 未知 with
        // city code 412300.
        waitUntil("location answer", () -> "定位失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未知", text(main, R.id.toolbar_save_local));
        assertEquals("未知", BEApplication.locationCity);
        assertEquals("412300", BEApplication.locationCityCode);

        // ads: one page per `adv` entry, rotating every 4 s; a tap opens the business in remark
        ViewPager ads = (ViewPager) main.findViewById(R.id.viewPagerAd);
        assertEquals(server().store.ads.size(), ads.getAdapter().getCount());
        int first = ads.getCurrentItem();
        // The page the timer should show next wraps to page 0 after the last; with 3 ads, from
        // page 2 it goes to 0.
        int next = (first + 1) % ads.getAdapter().getCount();
        waitUntil("ad rotation", () -> ads.getCurrentItem() == next);
        advance(1000);
        page(ads, next).performClick();
        // A tap on an ad opens the business whose id is in that ad's remark.
        assertEquals(server().store.ads.get(next).remark, started(main, BusinessContentActivity.class).getStringExtra("businessId"));

        // menu: pages of 8; an item opens the business list of its type
        ViewPager menu = (ViewPager) main.findViewById(R.id.viewPagerbtn);
        // The menu splits the types into pages of 8: here 10 types give a page of 8 and a page of
        // 2.
        assertEquals(2, menu.getAdapter().getCount());
        GridView second = (GridView) page(menu, 1);
        assertEquals(8, ((GridView) page(menu, 0)).getCount());
        assertEquals(2, second.getCount());
        // Item 1 of the second page is the tenth type overall, 医疗健康 with id 10.
        second.performItemClick(second.getChildAt(1), 1, 1);
        BEMenuItem item = (BEMenuItem) started(main, BusinessListActivity.class).getSerializableExtra("menu");
        assertEquals("医疗健康", item.name);
        assertEquals(10, item.nameId);

        // nearby businesses (`topbus`), two per row, with the distance
        View row = homeRow(main, 0);
        assertEquals("老街火锅", text(row, R.id.business_name_left));
        assertEquals("好味快餐", text(row, R.id.business_name_right));
        assertEquals(" <= 0m", text(row, R.id.distance_left_tv));

        main.findViewById(R.id.toolbar_search).performClick();
        started(main, SearchActivity.class);
        main.findViewById(R.id.toolbar_save_local).performClick();
        started(main, ChoiceActivity.class);
        main.findViewById(R.id.toolbar_scal).performClick();
        started(main, CaptureActivity.class);

        // the ad timer ends with the home view and starts again with the next one
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        long timers = adTimers();
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        waitUntil("ad timer end", () -> adTimers() == timers - 1);
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        waitUntil("ad timer start", () -> adTimers() == timers);

        // replies that come after the home screen has closed change nothing
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
        settle();

        // a third menu page (more than 16 types): its items open their own types
        Store store = server().store;
        List<Store.MenuType> extra = new ArrayList<>();
        // Seven extra types make 17 in all, so the menu gets pages of 8, 8 and 1, and the third
        // page's only item is the last one added, 分类6.
        for (int i = 0; i < 7; i++) {
            Store.MenuType t = new Store.MenuType();
            t.id = 90 + i;
            t.name = "分类" + i;
            t.url = "upload/type/1.png";
            extra.add(t);
        }
        synchronized (store) {
            store.types.addAll(extra);
        }
        try {
            MainActivity more = launch(MainActivity.class, null);
            ViewPager pages = (ViewPager) more.findViewById(R.id.viewPagerbtn);
            // The third page is selected so the pager lays it out and page() can find it.
            pages.setCurrentItem(2);
            GridView third = (GridView) page(pages, 2);
            third.performItemClick(third.getChildAt(0), 0, 0);
            assertEquals("分类6", ((BEMenuItem) started(more, BusinessListActivity.class).getSerializableExtra("menu")).name);
        } finally {
            // The extra types are removed even on failure, so later tests using the same Store see
            // the usual 10 types.
            synchronized (store) {
                store.types.removeAll(extra);
            }
        }
    }

    @Test
    public void j11_businessList() {
        MainActivity main = launch(MainActivity.class, null);
        // The first menu type opens the business list with the four seeded businesses.
        GridView types = (GridView) page((ViewPager) main.findViewById(R.id.viewPagerbtn), 0);
        types.performItemClick(types.getChildAt(0), 0, 0);
        BusinessListActivity list = follow(main, BusinessListActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.business_pulltorefreshlistview);
        ListView rows = pull.getRefreshableView();
        assertEquals(names("老街火锅", "好味快餐", "夜市烧烤城", "甜心奶茶"), shownNames(rows));

        // categories from the cache: "全部" lists every type, 10 a page; pull-up appends page 2
        ListView parents = filter(list, 0, R.id.listView);
        // The first filter tab lists every type plus a 全部 row at position 0.
        assertEquals(server().store.types.size() + 1, parents.getCount());
        parents.performItemClick(null, 0, 0);
        settle();
        List<String> page1 = shownNames(rows);
        assertEquals(10, page1.size());
        // A pull-up loads page 2 and appends it: 20 distinct names, with the first 10 unchanged; a
        // pull-down then reloads page 1 alone.
        drag(pull, false);
        List<String> both = shownNames(rows);
        assertEquals(20, both.size());
        assertEquals(page1, both.subList(0, 10));
        assertEquals(20, new HashSet<>(both).size());
        drag(pull, true);
        assertEquals(page1, shownNames(rows));

        // child types (`typeTwo`) of 美食: row 0 全部 is the whole type under its name, then one child;
        // then a city (`city`) with none of them: no-data layout
        for (int child : new int[]{0, 2}) {
            // The filter list is looked up again on each pass because filter() reopens the tab;
            // position 1 is 美食, whose child list has 5 rows.
            parents = filter(list, 0, R.id.listView);
            parents.performItemClick(null, 1, 1);
            settle();
            ListView children = (ListView) parents.getRootView().findViewById(R.id.listView2);
            assertEquals(5, children.getCount());
            advance(100);
            children.getChildAt(child).performClick();
            settle();
            // Child 0 (全部) keeps the whole type, with all four businesses and the title 美食; the
            // later pass with child 2 narrows the list to 好味快餐.
            if (child == 0) {
                assertEquals(names("老街火锅", "好味快餐", "夜市烧烤城", "甜心奶茶"), shownNames(rows));
                assertEquals("美食", text(list, R.id.title));
            }
        }
        assertEquals(names("好味快餐"), shownNames(rows));
        // The first business row sits at position 1, here 好味快餐, whose id is 2.
        rows.performItemClick(null, 1, 1);
        assertEquals("2", started(list, BusinessContentActivity.class).getStringExtra("businessId"));

        ListView cities = filter(list, 1, R.id.listView);
        // The second filter tab lists cities; 永城市 has none of the businesses, so the no-data
        // layout replaces the list.
        int yongcheng = names(cities).indexOf("永城市");
        advance(100);
        cities.getChildAt(yongcheng).performClick();
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(View.GONE, pull.getVisibility());
    }

    @Test
    public void j12_search() {
        SearchActivity search = launch(SearchActivity.class, null);
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.search_flowlayout);
        // The first hot tag fills in the search box with 肉, for which the search finds nothing.
        tags.getChildAt(0).performClick();
        settle();
        assertEquals("肉", text(search, R.id.editTextSearch));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_no_data).getVisibility());

        ((EditText) search.findViewById(R.id.editTextSearch)).setText("火锅");
        // The right-hand toolbar text starts the search for the typed word.
        search.findViewById(R.id.toolbar_right_text).performClick();
        settle();
        assertEquals(View.GONE, search.findViewById(R.id.search_no_data).getVisibility());
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.search_result_pulltorefreshlistview))
                .getRefreshableView();
        assertEquals(names("老街火锅"), shownNames(rows));
        rows.performItemClick(null, 1, 1);
        assertEquals("1", started(search, BusinessContentActivity.class).getStringExtra("businessId"));
    }

    @Test
    public void j13_businessDetail() {
        MainActivity main = launch(MainActivity.class, null);
        homeRow(main, 0).findViewById(R.id.left_image).performClick();
        BusinessContentActivity detail = follow(main, BusinessContentActivity.class);
        // The expected name, address, review count and score all come from the Store for business
        // "1".
        Store.Business bus = server().store.business("1");
        int reviews = 0;
        for (Store.Review r : server().store.reviews) {
            reviews += r.busid.equals("1") ? 1 : 0;
        }
        assertEquals(bus.name, text(detail, R.id.businessname));
        assertEquals("美食", text(detail, R.id.sale_type_tv));
        assertEquals(bus.address, text(detail, R.id.address_tv));
        assertEquals(reviews + "条评价", text(detail, R.id.evaluate_num_tv));
        // The rating is compared within 0.5, as the bar may round the score to its steps.
        assertEquals(Float.parseFloat(server().store.scoreOf("1")),
                ((RatingBar) detail.findViewById(R.id.ratingstarBar)).getRating(), 0.5f);
        // The toolbar starts fully transparent; scrolling the content down must make it partly
        // opaque.
        Drawable bar = detail.findViewById(R.id.id_toolbar).getBackground();
        assertEquals(0, bar.getAlpha());
        advance(100);
        detail.findViewById(R.id.bis_content_scroll_view).scrollTo(0, 10000);
        assertTrue(bar.getAlpha() > 0);

        detail.findViewById(R.id.homephone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(texts(call.getWindow().getDecorView()).contains(bus.phone));
        // The dialog's positive button must start a dial intent for the business phone, not a
        // direct call.
        call.findViewById(R.id.base_dialog_pos).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + bus.phone, dial.getDataString());

        detail.findViewById(R.id.toolbar_share).performClick();
        // The share dialog's first item is WeChat; ShareAction.lastShare records what was shared,
        // and a success toast follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform);
        assertTrue(ShareAction.lastShare.text.contains(bus.name));
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.address_tv).performClick();
        BEBusiness where = (BEBusiness) started(detail, BusinessMapDetailActivity.class).getSerializableExtra("business");
        assertEquals(bus.address, where.address);
        detail.findViewById(R.id.next).performClick();
        assertEquals(reviews, ((List<?>) started(detail, EvaluateListActivity.class)
                .getSerializableExtra("evaluateList")).size());
        detail.findViewById(R.id.buyForReduce_btn).performClick();
        started(detail, FavorableActivity.class);

        // Business 9 exists but has no reviews: its reviews row shows a toast and opens no list.
        Intent none = new Intent(detail, BusinessContentActivity.class).putExtra("businessId", "9");
        BusinessContentActivity empty = launch(BusinessContentActivity.class, none);
        assertEquals("0条评价", text(empty, R.id.evaluate_num_tv));
        empty.findViewById(R.id.next).performClick();
        assertEquals("该商家暂无评价", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // no detail (unknown business): the reviews row and the phone icon do nothing
        Intent unknown = new Intent(detail, BusinessContentActivity.class).putExtra("businessId", "99");
        BusinessContentActivity missing = launch(BusinessContentActivity.class, unknown);
        // The latest dialog is recorded before the clicks; if the same one is still latest
        // afterwards, the phone icon opened no dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        missing.findViewById(R.id.next).performClick();
        missing.findViewById(R.id.homephone).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void j17_cityChoice() {
        ChoiceActivity choice = launch(ChoiceActivity.class, null);
        GridView grid = (GridView) choice.findViewById(R.id.hot_city_gridview);
        // The hot cities are those of 商丘市, so 郑州市 is not offered.
        List<String> shown = names(grid);
        assertTrue(shown.contains("商丘市"));
        assertFalse(shown.contains("郑州市"));
        advance(100);
        grid.performItemClick(grid.getChildAt(shown.indexOf("睢阳区")), shown.indexOf("睢阳区"), 0);
        try {
            assertEquals("睢阳区", BEApplication.locationCity);
            assertEquals("412302", BEApplication.locationCityCode);
            assertTrue(choice.isFinishing());
        } finally {
            // The static location fields are reset even on failure, so the chosen district does
            // not carry over into later tests.
            BEApplication.locationCity = "";
            BEApplication.locationCityCode = "412300";
        }
    }

    // ------------------------------------------------------------------ helpers

    private static boolean shown(MainActivity main, Class<?> cls) {
        // Only the first fragment of the class is checked; a fragment whose view has not been made
        // yet counts as not shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView() != null && f.getView().getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** Threads now running the home screen's ad timer. */
    private static long adTimers() {
        // Counts every JVM thread with a run frame declared on HomeFragment itself; frames of its
        // inner classes have other class names and are not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace()).anyMatch(
                f -> f.getClassName().equals(HomeFragment.class.getName()) && f.getMethodName().equals("run"))).count();
    }

    /** The page view a pager shows at a position (pages are laid out one pager width apart). */
    private static View page(ViewPager pager, int position) {
        // advance() lets the pager lay out its pages first, and the page is then matched by its
        // left edge: with a width of 480, page 2 starts at 960.
        advance(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == position * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The home list's row of two businesses at the given index, scrolled into view. */
    private static View homeRow(MainActivity main, int index) {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.main_business_pulltorefreshlistview))
                .getRefreshableView();
        // Header rows come before the data, so the row index is offset by the header count; the
        // wait holds until the row has loaded.
        int position = list.getHeaderViewsCount() + index;
        waitUntil("home rows", () -> list.getCount() > position);
        return row(list, position);
    }

    private static List<String> names(String... names) {
        return java.util.Arrays.asList(names);
    }

    /** The texts of an adapter's rows (filter lists, city grid). */
    private static List<String> names(AdapterView<?> view) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            // City items show their cityName, while other items show their toString() text.
            out.add(item instanceof BECity ? ((BECity) item).cityName : String.valueOf(item));
        }
        return out;
    }
}
