/*
 * Drives the messages tab, the mine tab and the profile-editing screens under Robolectric, with
 * users created by newUser and logged in by each test. Tests seed or change the shared backend
 * Store directly and then check both the store's user record and the SPUtils preferences, because
 * a screen that saves a change is expected to write it to both. Screens are reached by clicking,
 * then following the intent that the click started. tapAndFollow copies that intent at the moment
 * it is sent, and personalInfo builds the intent itself when the test needs to choose the user
 * extra.
 */
package com.rendalio.sqnativeproject;

import static com.rendalio.sqnativeproject.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.activity.FindPayPwdActivity;
import com.rendalio.sqnativeproject.activity.ForgetPayPwdActivity;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.activity.MainActivity;
import com.rendalio.sqnativeproject.activity.MessageContentActivity;
import com.rendalio.sqnativeproject.activity.ModifyPayPwdActivity;
import com.rendalio.sqnativeproject.activity.ModifyPwdActivity;
import com.rendalio.sqnativeproject.activity.ModifyTelNumActivity;
import com.rendalio.sqnativeproject.activity.ModifyUserNameActivity;
import com.rendalio.sqnativeproject.activity.PersonalInfoActivity;
import com.rendalio.sqnativeproject.activity.ReturnRecordActivity;
import com.rendalio.sqnativeproject.fragment.MessagePersonalFragment;
import com.rendalio.sqnativeproject.model.BEUser;
import com.rendalio.sqnativeproject.utils.SPUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import cn.smssdk.SMSSDK;

/** Messages, the mine tab and the profile screens, each on a fresh account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Runs after every test, failing ones included, so whatever closeAll tears down is not carried
     * into the next test.
     */
    @After
    public void closeScreens() {
        closeAll();
    }

    /**
     * The personal list shows the one seeded message, the system list grows by two rows on a
     * pull-up, and opening the last row clears its unread marker.
     */
    @Test
    public void j18_messages() {
        Store store = server().store;
        Store.User u = newUser();
        Store.Message mine = new Store.Message();   // one personal message
        // The message gets an id from the store and belongs to u, and it is in the store before
        // login and before the tab loads, so the first load must return it.
        mine.id = store.nextId(); mine.type = 2; mine.userid = u.id; mine.content = "您的订单已完成"; mine.create_date = Store.now();
        store.messages.add(mine);
        login(u);

        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.messageTab_rb).performClick();
        settle();
        PullToRefreshListView personal = (PullToRefreshListView) main.findViewById(R.id.personal_msg_pulltorefreshlistview);
        assertEquals(2, personal.getRefreshableView().getCount());   // header + the one message
        assertTrue(texts(personal).contains("您的订单已完成"));

        // The tab strip is the first child of the tab layout; its child at index 1 is the
        // system-message tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.id_tablayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // Gives the system list time to do its first load before the row count is read.
        advance(1000);
        PullToRefreshListView system = (PullToRefreshListView) main.findViewById(R.id.system_msg_pulltorefreshlistview);
        ListView list = system.getRefreshableView();
        // 11 rows after the first load and 13 after drag(system, false), so the pull-up pages in
        // two more rows.
        assertEquals(11, list.getCount());
        drag(system, false);
        assertEquals(13, list.getCount());

        // The unread marker on the last row must be visible before it is opened; after the tap it
        // must be gone.
        View oldest = row(list, list.getCount() - 1);
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.unread_img).getVisibility());
        // The row is opened through tapAndFollow so that the screen gets the extras as they were
        // at the click.
        MessageContentActivity content = tapAndFollow(
                () -> list.performItemClick(oldest, list.getCount() - 1, 0), MessageContentActivity.class);
        assertEquals("欢迎使用本平台，买单立享商家折扣！", text(content, R.id.msg_content));
        // Message 1 in the user's read set shows that opening the message reported the read to the
        // store.
        assertTrue(u.readMessages.contains(1));
        advance(100);
        // The list redraws after a short advance, and the unread marker is now gone.
        assertEquals(View.GONE, row(list, list.getCount() - 1).findViewById(R.id.unread_img).getVisibility());

        // a login-timeout reply that comes after the list has left its screen changes nothing
        SPUtils.saveString(main, "token", "expired");
        // A bare FragmentActivity hosts the fragment, which is added and removed at once, so any
        // reply it asked for arrives after it is detached.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessagePersonalFragment gone = new MessagePersonalFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gone).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        // Starts recorded so far are cleared first, so a null result below can only mean that
        // nothing started after the removal.
        shadowOf(host).clearNextStartedActivities();
        settle();
        // The token is set to expired, so the late reply is a login timeout. No started activity
        // shows it opened no screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void j19_mine() {
        Store.User u = newUser();
        // Level 2 with balance level 320 feeds the progress bar, the level list and the 320/500
        // text checked below.
        u.level = 2;
        u.banlancelevel = 320;
        login(u);
        MainActivity main = mineTab();
        // The default nickname is the prefix plus the phone from index 7 on. For an 11-digit
        // number such as 13812345678, that gives 5678.
        assertEquals("用户" + u.phone.substring(7), text(main, R.id.my_nickname));
        // Masked phone: the first three characters, four stars, then index 7 onward. For example,
        // 13812345678 shows as 138****5678.
        assertEquals("手机号：" + u.phone.substring(0, 3) + "****" + u.phone.substring(7), text(main, R.id.my_phone));
        ProgressBar bar = (ProgressBar) main.findViewById(R.id.level_progress);
        // The bar holds 320 out of 500, the same pair that the page shows as the text 320/500.
        assertEquals(500, bar.getMax());
        assertEquals(320, bar.getProgress());
        // The level list holds the current level and the one after it.
        assertEquals("[2, 3]", texts(main.findViewById(R.id.level_listview)).toString());
        assertTrue(texts(main.getWindow().getDecorView()).contains("320/500"));
        // At level 2 the cash-back entry opens ReturnRecordActivity; at level 0, further down, it
        // only shows a toast.
        main.findViewById(R.id.my_return).performClick();
        started(main, ReturnRecordActivity.class);

        // Logging out starts login, finishes the main screen and sets isLogin to false in
        // preferences.
        main.findViewById(R.id.my_btn).performClick();
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(SPUtils.readBoolean(main, "isLogin"));

        // With isLogin now false, opening the mine tab goes straight to login and finishes the
        // main screen.
        MainActivity loggedOut = mineTab();
        started(loggedOut, LoginActivity.class);
        assertTrue(loggedOut.isFinishing());

        login(newUser());   // level 0: no cash-back
        MainActivity level0 = mineTab();
        level0.findViewById(R.id.my_return).performClick();
        assertEquals("V1等级以上才能开启返现功能！", ShadowToast.getTextOfLatestToast());
        // The level-0 toast takes the place of navigation, so no activity was started.
        assertNull(shadowOf(level0).getNextStartedActivity());

        // a tap on the wallet before the profile has come does nothing
        MainActivity early = launch(MainActivity.class, null);
        // The wallet is tapped right after the tab click, before any settle lets the profile reply
        // arrive.
        early.findViewById(R.id.mineTab_rb).performClick();
        early.findViewById(R.id.my_wallet).performClick();
        assertNull(shadowOf(early).getNextStartedActivity());
        // Settling at the end lets the pending profile reply finish within this test.
        settle();
    }

    @Test
    public void j20_personalInfo() {
        Store.User u = newUser();
        login(u);
        MainActivity main = mineTab();
        main.findViewById(R.id.my_msg).performClick();
        PersonalInfoActivity info = follow(main, PersonalInfoActivity.class);
        assertEquals("已绑定手机号：" + u.phone.substring(0, 3) + "****" + u.phone.substring(7),
                text(info, R.id.already_bindTel_tv));
        assertEquals(u.username, text(info, R.id.nickname_tv));
        // A new user has no pay password, so the entry offers to set one. After one is set, j24
        // expects the change wording.
        assertEquals("设置支付密码", text(info, R.id.modify_pay_pwd_tv));

        // Tapping the avatar row shows a popup with camera and album buttons.
        info.findViewById(R.id.image_relativelayout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.base_btn_take_photo).performClick();
        // Camera capture is started for a result, and its EXTRA_OUTPUT uri is where the photo is
        // to be written.
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns OK with no data, so the screen must crop from its own output uri; the
        // crop intent therefore carries that same uri as its data.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

        // The popup stays up after the camera path, so the album path is driven from it too.
        popup.getContentView().findViewById(R.id.base_btn_album).performClick();
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked uri goes straight into the crop request as its data.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // The crop result carries a 200x200 red bitmap under the data extra, and the screen
        // uploads it.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The store names the upload upload/head/<id>_<digits>.jpg. The test polls because the
        // upload finishes later than the click.
        waitUntil("head image stored", () -> u.head_images.matches("upload/head/" + u.id + "_\\d+\\.jpg"));
        // After the upload the screen stores the new path in preferences under head_images, which
        // must match the store.
        waitUntil("head image refreshed", () -> SPUtils.readString(info, "head_images").equals(u.head_images));
        // A non-empty stored file shows that the bitmap bytes reached the server.
        assertTrue(server().store.files.get(u.head_images).length > 0);
        // Only after a successful upload is the popup dismissed and the success toast shown.
        assertFalse(popup.isShowing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j21_modifyName() {
        Store.User u = newUser();
        PersonalInfoActivity info = personalInfo(login(u));
        info.findViewById(R.id.modify_tv).performClick();
        ModifyUserNameActivity modify = follow(info, ModifyUserNameActivity.class);
        EditText name = (EditText) modify.findViewById(R.id.nickname_etv);
        assertEquals(u.username, name.getText().toString());
        // A name made of a single space is refused with the prompt to enter a name, and nothing is
        // saved.
        name.setText(" ");
        modify.findViewById(R.id.toolbar_right_text).performClick();
        assertEquals("请输入您的用户名", ShadowToast.getTextOfLatestToast());
        name.setText("新名字");
        modify.findViewById(R.id.toolbar_right_text).performClick();
        // The screen finishing marks the save reply as handled; the store user and the username
        // preference then both hold the new name.
        waitUntil("name saved", modify::isFinishing);
        assertEquals("新名字", u.username);
        assertEquals("新名字", SPUtils.readString(modify, "username"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j22_modifyPhone() {
        Store.User u = newUser();
        String newPhone = freePhone();
        SMSSDK.unregisterAllEventHandler();   // handlers other tests' screens left behind
        // The finally block clears the handlers again, so this test's screens leave none behind
        // for later tests.
        try {
            PersonalInfoActivity info = personalInfo(login(u));
            info.findViewById(R.id.changeTel_tv).performClick();   // opened and left: it must not hear the codes
            // started returns the intent that was just sent; a screen is built from it and
            // destroyed at once, so a destroyed ModifyTelNumActivity exists while codes are sent
            // below.
            Robolectric.buildActivity(ModifyTelNumActivity.class, started(info, ModifyTelNumActivity.class)).setup().destroy();
            info.findViewById(R.id.changeTel_tv).performClick();
            ModifyTelNumActivity modify = follow(info, ModifyTelNumActivity.class);
            EditText phone = (EditText) modify.findViewById(R.id.input_phone_etv);
            // Five digits fail the phone check locally, before any code request is made.
            phone.setText("12345");
            modify.findViewById(R.id.get_checkcode_btn).performClick();
            assertEquals("请输入合法的手机号！", ShadowToast.getTextOfLatestToast());
            phone.setText(newPhone);
            // With a free phone the code request goes out; the button then stays disabled.
            modify.findViewById(R.id.get_checkcode_btn).performClick();
            waitUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(modify.findViewById(R.id.get_checkcode_btn).isEnabled());
            ((EditText) modify.findViewById(R.id.input_pwd_etv)).setText(SMSSDK.getLastSentCode(newPhone));
            // The code field holds SMSSDK.getLastSentCode for the new phone, so confirm submits
            // the right code.
            modify.findViewById(R.id.confirm_btn).performClick();
            waitUntil("phone changed", modify::isFinishing);
            // Once the screen finishes, the store and the phone preference both hold the new
            // number.
            assertEquals(newPhone, u.phone);
            assertEquals(newPhone, SPUtils.readString(modify, "phone"));
            assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        } finally {
            SMSSDK.unregisterAllEventHandler();
        }
    }

    @Test
    public void j23_modifyLoginPassword() {
        Store.User u = newUser();
        PersonalInfoActivity info = personalInfo(login(u));
        info.findViewById(R.id.modify_pwd_tv).performClick();
        ModifyPwdActivity modify = follow(info, ModifyPwdActivity.class);
        // A wrong old password is refused with a toast and the screen stays open, so the same
        // screen can retry.
        setText(modify, R.id.old_pwd_input_etv, "wrong1");
        setText(modify, R.id.newpwd_one_input_etv, "newpass1");
        setText(modify, R.id.newpwd_two_input_etv, "newpass1");
        modify.findViewById(R.id.save_btn).performClick();
        assertEquals("原密码输入错误！", ShadowToast.getTextOfLatestToast());
        // u.password is the current login password, so the second save passes.
        setText(modify, R.id.old_pwd_input_etv, u.password);
        modify.findViewById(R.id.save_btn).performClick();
        waitUntil("password saved", modify::isFinishing);
        assertEquals("newpass1", u.password);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", SPUtils.readString(modify, "password"));   // the next change checks the new one
    }

    @Test
    public void j24_payPassword() {
        Store.User u = newUser();
        PersonalInfoActivity info = personalInfo(login(u));
        info.findViewById(R.id.modify_pay_pwd_tv).performClick();
        ModifyPayPwdActivity set = follow(info, ModifyPayPwdActivity.class);
        // With no pay password yet, the screen is titled for setting one and hides the
        // old-password row.
        assertEquals("设置密码", text(set, R.id.title));
        assertEquals(View.GONE, set.findViewById(R.id.old_layout).getVisibility());
        setText(set, R.id.newpwd_one_input_etv, "123456");
        setText(set, R.id.newpwd_two_input_etv, "123456");
        set.findViewById(R.id.save_btn).performClick();
        waitUntil("pay password set", set::isFinishing);
        // The store keeps the pay password in col1.
        assertEquals("123456", u.col1);
        assertTrue(SPUtils.readBoolean(set, "isHasPayPwd"));

        // Logging in again reloads the user, so the entry now offers to change the pay password.
        PersonalInfoActivity again = personalInfo(login(u));
        assertEquals("修改支付密码", text(again, R.id.modify_pay_pwd_tv));
        again.findViewById(R.id.modify_pay_pwd_tv).performClick();
        ModifyPayPwdActivity modify = follow(again, ModifyPayPwdActivity.class);
        assertEquals("修改密码", text(modify, R.id.title));
        // The oldpayPwd extra differs from the plain 123456.
        assertNotEquals("123456", modify.getIntent().getStringExtra("oldpayPwd"));
        setText(modify, R.id.old_pwd_input_etv, "000000");
        setText(modify, R.id.newpwd_one_input_etv, "222222");
        setText(modify, R.id.newpwd_two_input_etv, "222222");
        modify.findViewById(R.id.save_btn).performClick();
        // The rejection of the wrong old password may come later, so the test polls for the toast;
        // col1 stays 123456.
        waitUntil("old password checked", () -> "原密码输入错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", u.col1);

        // The reset link opens FindPayPwdActivity, which shows the bound phone.
        modify.findViewById(R.id.reset_pay_pwd_tv).performClick();
        FindPayPwdActivity find = follow(modify, FindPayPwdActivity.class);
        assertEquals(u.phone, text(find, R.id.forget_password_tvphone));
        find.findViewById(R.id.get_checkcode_btn).performClick();
        // The correct code is read from the store, which records the last code sent to each phone.
        waitUntil("code sent", () -> server().store.lastCheckCode(u.phone) != null);
        // With the wrong code, the flow still reaches the new-password screen. The error appears
        // only after the save, and col1 keeps 123456.
        resetPayPassword(find, "abc");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", u.col1);
        // The first find screen has already finished, so a new one is launched with the same
        // intent.
        find = launch(FindPayPwdActivity.class, find.getIntent());
        // The code taken from the store lets the save set 654321 in col1.
        ModifyPayPwdActivity reset = resetPayPassword(find, server().store.lastCheckCode(u.phone));
        waitUntil("pay password reset", reset::isFinishing);
        assertEquals("654321", u.col1);
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Enters the code, confirms, follows to the set-password screen and saves 654321 there.
     * Whether the code was right shows only after settle, so callers check the toast and col1
     * afterwards.
     */
    private static ModifyPayPwdActivity resetPayPassword(FindPayPwdActivity find, String code) {
        setText(find, R.id.input_code_etv, code);
        find.findViewById(R.id.find_v_btn).performClick();
        // Confirming finishes the find screen at once, for a right or a wrong code alike.
        assertTrue(find.isFinishing());
        ModifyPayPwdActivity reset = follow(find, ModifyPayPwdActivity.class);
        assertEquals("设置密码", text(reset, R.id.title));
        setText(reset, R.id.newpwd_one_input_etv, "654321");
        setText(reset, R.id.newpwd_two_input_etv, "654321");
        reset.findViewById(R.id.save_btn).performClick();
        settle();
        return reset;
    }

    @Test
    public void j25_forgotPayPassword() {
        login(newUser());
        // The bound phone is read from the saved preferences, the same place the screen compares
        // against.
        String phone = SPUtils.readString(RuntimeEnvironment.getApplication(), "phone");
        ForgetPayPwdActivity forget = launch(ForgetPayPwdActivity.class, null);
        // A number that differs from the bound phone is refused with a toast and no screen is
        // opened.
        setText(forget, R.id.phone_etv, "13900000000");
        forget.findViewById(R.id.forget_btn).performClick();
        assertEquals("输入的手机号，不是该账号绑定的手机号！", ShadowToast.getTextOfLatestToast());
        setText(forget, R.id.phone_etv, phone);
        forget.findViewById(R.id.forget_btn).performClick();
        // A matching number finishes this screen and opens FindPayPwdActivity, which shows that
        // phone.
        assertTrue(forget.isFinishing());
        FindPayPwdActivity find = follow(forget, FindPayPwdActivity.class);
        assertEquals(phone, text(find, R.id.forget_password_tvphone));
    }

    // ------------------------------------------------------------------ helpers

    /** PersonalInfoActivity as MineFragment opens it, with the user it has loaded. */
    private static PersonalInfoActivity personalInfo(BEUser user) {
        // The user travels as the user extra, so BEUser has to be Parcelable or Serializable for
        // putExtra to take it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class);
        intent.putExtra("user", user);
        return launch(PersonalInfoActivity.class, intent);
    }

    /**
     * Runs the tap and starts the screen it opens, with the intent copied through a Parcel at the
     * moment of startActivity, as the system does (the caller changes the extra's object right after).
     */
    private static <T extends Activity> T tapAndFollow(Runnable tap, Class<T> cls) {
        // A one-slot array lets the anonymous monitor hand the copied intent back out.
        final Intent[] sent = new Intent[1];
        // The monitor sees each startActivity during the tap; returning null from onStartActivity
        // lets the start go ahead as usual.
        Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Write, rewind, then read: without setDataPosition(0), createFromParcel would
                // read from the end of the data.
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                sent[0] = Intent.CREATOR.createFromParcel(parcel);
                // The parcel is recycled once the copy exists, since only the new Intent is kept.
                parcel.recycle();
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(monitor);
        try {
            tap.run();
        } finally {
            // Removing the monitor in finally keeps it from catching later starts even if the tap
            // throws.
            InstrumentationRegistry.getInstrumentation().removeMonitor(monitor);
        }
        // If the tap starts more than one screen, sent holds the last one, since each start
        // overwrites the slot.
        assertNotNull("nothing started, expected " + cls.getSimpleName(), sent[0]);
        assertEquals(cls.getName(), sent[0].getComponent().getClassName());
        return launch(cls, sent[0]);
    }

}
