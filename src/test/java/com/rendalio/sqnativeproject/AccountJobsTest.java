/*
 * Robolectric journeys through the account screens: guide, login, registration, protocol, first
 * use, password reset, and WeChat sign-in with binding. Each test drives real activities by
 * clicking views and setting text. It then checks toasts, the next started activity, the backend
 * Store reached through server(), and the login state written by SPUtils. Static TestSupport
 * helpers open, follow and wait on screens, and closeAll runs after each test.
 */
package com.rendalio.sqnativeproject;

import static com.rendalio.sqnativeproject.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.rendalio.sqnativeproject.activity.FindPwdActivity;
import com.rendalio.sqnativeproject.activity.FirstUseActivity;
import com.rendalio.sqnativeproject.activity.GuideActivity;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.activity.MainActivity;
import com.rendalio.sqnativeproject.activity.ProtocolActivity;
import com.rendalio.sqnativeproject.activity.RegisterSecceActivity;
import com.rendalio.sqnativeproject.activity.SetNewPawActivity;
import com.rendalio.sqnativeproject.activity.SplashActivity;
import com.rendalio.sqnativeproject.activity.ThirdRegisteActivity;
import com.rendalio.sqnativeproject.activity.UserRegisteActivity;
import com.rendalio.sqnativeproject.activity.UserRegisteForThirdActivity;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.wxapi.WXEntryActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void j2_guide() {
        SplashActivity splash = launch(SplashActivity.class, null);
        // The splash screen moves on after a delay, so the clock is advanced 3 s before its next
        // screen is followed.
        advance(3000);
        GuideActivity guide = follow(splash, GuideActivity.class);
        View start = guide.findViewById(R.id.startBtn);
        // The start button is hidden on the first guide page and must appear once the pager
        // reaches page 1.
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) guide.findViewById(R.id.viewPage)).setCurrentItem(1);
        settle();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
        started(guide, LoginActivity.class);
    }

    @Test
    public void j3_login() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.login_btn).performClick();
        // An empty phone number is rejected locally: a toast appears and no screen is started.
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A known phone with the wrong password shows the failure toast and stays on login.
        signIn(login, "13800000002", "wrong1");
        assertEquals("登陆失败,请验证用户名密码是否正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        signIn(login, "13800000002", "123456");
        started(login, MainActivity.class);
        Store.User user = server().store.userByPhone("13800000002");
        assertLoggedIn(login, user);
        assertEquals("123456", SPUtils.readString(login, "password"));
    }

    @Test
    public void j4_register() {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.registe_tv).performClick();
        UserRegisteActivity reg = follow(login, UserRegisteActivity.class);
        String phone = freePhone();
        setText(reg, R.id.phone_etv, phone);
        Button getCode = (Button) reg.findViewById(R.id.getValidate_btn);
        getCode.performClick();
        // Requesting a code disables the button and starts a countdown label.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("重新获取("));
        // The code is sent asynchronously, so the test waits until the store has recorded one for
        // this phone.
        waitUntil("check code", () -> server().store.lastCheckCode(phone) != null);

        setText(reg, R.id.username_etv, "新用户");
        setText(reg, R.id.input_pwd_etv, "abc123");
        // A checkcode reply must not contain valicode, meaning the code is not handed back to the
        // client.
        assertFalse(post("checkcode", "phone", freePhone(), "type", "1").contains("valicode"));
        // A wrong code must be refused, and no account may be created.
        setText(reg, R.id.validate_etv, "x");
        ((android.widget.CheckBox) reg.findViewById(R.id.read_protocol_cb)).setChecked(true);
        reg.findViewById(R.id.registe_btn).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server().store.userByPhone(phone));
        String other = freePhone();   // the code was sent to another number
        setText(reg, R.id.phone_etv, other);
        // The right code entered for a different number must also be refused, which ties a code to
        // the phone it was sent to.
        setText(reg, R.id.validate_etv, server().store.lastCheckCode(phone));
        reg.findViewById(R.id.registe_btn).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server().store.userByPhone(other));

        // Switching back to the original phone, with its code still entered, succeeds, and the
        // name and password typed in the form reach the store.
        setText(reg, R.id.phone_etv, phone);
        reg.findViewById(R.id.registe_btn).performClick();
        settle();
        Store.User user = server().store.userByPhone(phone);
        assertEquals("abc123", user.password);
        assertEquals("新用户", user.username);
        assertEquals(phone, SPUtils.readString(reg, "phone"));
        RegisterSecceActivity done = follow(reg, RegisterSecceActivity.class);
        assertTrue(texts(done.getWindow().getDecorView()).contains("注册成功"));
        // The success screen opens login after a delay: the test advances 3 s, then waits until
        // that start is recorded.
        advance(3000);
        waitUntil("login screen", () -> shadowOf(done).peekNextStartedActivity() != null);
        started(done, LoginActivity.class);
        assertTrue(done.isFinishing());
    }

    @Test
    public void j5_protocol() {
        UserRegisteActivity reg = launch(UserRegisteActivity.class, null);
        reg.findViewById(R.id.userProtcol_tv).performClick();
        ProtocolActivity protocol = follow(reg, ProtocolActivity.class);
        String shown = String.join("\n", texts(protocol.getWindow().getDecorView()));
        assertTrue(shown.contains("用户协议"));
        assertTrue(shown.contains("用户服务协议"));
    }

    @Test
    public void j6_first_use() {
        FirstUseActivity first = launch(FirstUseActivity.class, null);
        first.findViewById(R.id.registe_btn).performClick();
        started(first, UserRegisteActivity.class);
        first.findViewById(R.id.login_btn).performClick();
        started(first, LoginActivity.class);
        // Only the login choice is checked to finish the first-use screen.
        assertTrue(first.isFinishing());
    }

    @Test
    public void j7_forgot_password() {
        // The assertions below expect the account made by newUser to have the password pass1234.
        String phone = newUser().phone;
        LoginActivity login = launch(LoginActivity.class, null);
        setText(login, R.id.login_phone_etv, phone);
        login.findViewById(R.id.forget_pwd_tv).performClick();
        FindPwdActivity find = follow(login, FindPwdActivity.class);
        // The phone typed on login is carried into the reset screen.
        assertTrue(texts(find.getWindow().getDecorView()).contains(phone));
        find.findViewById(R.id.get_checkcode_btn).performClick();
        waitUntil("check code", () -> server().store.lastCheckCode(phone) != null);
        // Code 1 is wrong: the store keeps the old password and the set-password screen stays
        // open.
        SetNewPawActivity wrong = setNewPassword(find, "1");
        assertEquals("修改失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("pass1234", server().store.userByPhone(phone).password);
        assertFalse(wrong.isFinishing());

        // A fresh reset screen, launched with the phone extra and given the real code, changes the
        // password and closes.
        find = launch(FindPwdActivity.class, new Intent(login, FindPwdActivity.class).putExtra("phone", phone));
        SetNewPawActivity set = setNewPassword(find, server().store.lastCheckCode(phone));
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("newpw88", server().store.userByPhone(phone).password);
        assertTrue(set.isFinishing());

        LoginActivity again = launch(LoginActivity.class, null);
        signIn(again, phone, "newpw88");
        started(again, MainActivity.class);
        assertTrue(SPUtils.readBoolean(again, "isLogin"));
    }

    /**
     * Types the code, moves to the set-password screen, enters newpw88 twice and submits; callers
     * use the returned screen to check whether it finished.
     */
    private static SetNewPawActivity setNewPassword(FindPwdActivity find, String code) {
        setText(find, R.id.input_code_etv, code);
        find.findViewById(R.id.find_v_btn).performClick();
        SetNewPawActivity set = follow(find, SetNewPawActivity.class);
        setText(set, R.id.inputnew_pwd_etv, "newpw88");
        setText(set, R.id.inputcomfi_pwd_etv, "newpw88");
        set.findViewById(R.id.set_paw_btn).performClick();
        settle();
        return set;
    }

    @Test
    public void j8_third_sign_in() {
        // not bound -> bind an existing phone account
        Store.User user = newUser();
        String phone = user.phone;
        LoginActivity first = wxSignIn();   // a new account first, then left: that screen must not hear the codes
        // NEGATIVE on the bind-or-create dialog chooses a new account; that screen is built and
        // destroyed at once, so it is left behind.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        Robolectric.buildActivity(UserRegisteForThirdActivity.class, started(first, UserRegisteForThirdActivity.class))
                .setup().destroy();
        LoginActivity login = wxSignIn();
        // The open id WeChat gave this sign-in, which must end up as the user's weixinuid.
        String uuid = com.tencent.mm.sdk.openapi.WXAPIFactory.openId(login);
        // POSITIVE chooses binding an existing phone account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Built through a controller so the screen can be paused, stopped and destroyed after the
        // checks.
        ActivityController<ThirdRegisteActivity> binding = Robolectric.buildActivity(ThirdRegisteActivity.class,
                started(login, ThirdRegisteActivity.class)).setup();
        ThirdRegisteActivity bind = binding.get();
        setText(bind, R.id.bind_phone_etv, phone);
        bind.findViewById(R.id.get_checkcode_btn).performClick();
        // The code is read from the SMS SDK's last code sent to this phone.
        setText(bind, R.id.bind_checkcode_etv, SMSSDK.getLastSentCode(phone));
        setText(bind, R.id.bind_pwd_etv, user.password);
        bind.findViewById(R.id.confirm_btn).performClick();
        // Binding finishes asynchronously, so the test waits until the next screen is started.
        waitUntil("main screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        started(bind, MainActivity.class);
        assertEquals(uuid, user.weixinuid);
        assertLoggedIn(bind, user);
        binding.pause().stop().destroy();

        // bound -> straight in
        LoginActivity bound = wxSignIn();
        // Once bound, the same open id goes straight to the main screen with no dialog.
        started(bound, MainActivity.class);
        assertLoggedIn(bound, user);

        // another WeChat user, not bound -> new account
        RuntimeEnvironment.getApplication().getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE)
                .edit().clear().commit();
        LoginActivity fresh = wxSignIn();
        String uuid2 = com.tencent.mm.sdk.openapi.WXAPIFactory.openId(fresh);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        UserRegisteForThirdActivity create = follow(fresh, UserRegisteForThirdActivity.class);
        String phone2 = freePhone();
        setText(create, R.id.bind_phone_etv, phone2);
        create.findViewById(R.id.get_checkcode_btn).performClick();
        setText(create, R.id.bind_checkcode_etv, "x");
        setText(create, R.id.bind_pwd_etv, "pw6666");
        // Mismatched passwords are caught locally, before any request.
        setText(create, R.id.bind_pwd_again_etv, "pw6667");
        create.findViewById(R.id.confirm_btn).performClick();
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        setText(create, R.id.bind_pwd_again_etv, "pw6666");
        create.findViewById(R.id.confirm_btn).performClick();
        // A wrong code is reported asynchronously, so the test waits for its toast.
        waitUntil("wrong code told", () -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
        setText(create, R.id.bind_checkcode_etv, SMSSDK.getLastSentCode(phone2));
        // The toast text expected from the failed requests below.
        String netError = create.getString(R.string.netError);
        offline("register");   // no account made, the user is told
        create.findViewById(R.id.confirm_btn).performClick();
        waitUntil("register failure told", () -> netError.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server().store.userByPhone(phone2));
        String phone3 = freePhone();   // the account is made but the binding request fails: told
        setText(create, R.id.bind_phone_etv, phone3);
        create.findViewById(R.id.get_checkcode_btn).performClick();
        setText(create, R.id.bind_checkcode_etv, SMSSDK.getLastSentCode(phone3));
        // Only thirdregister fails here: the account for phone3 is created, no binding for uuid2
        // is made, and the same error toast is shown.
        offline("thirdregister");
        create.findViewById(R.id.confirm_btn).performClick();
        waitUntil("bind failure told", () -> server().store.userByPhone(phone3) != null);
        assertEquals(netError, ShadowToast.getTextOfLatestToast());
        // Bindings are keyed by "2:" plus the open id, the same form the final check reads.
        assertNull(server().store.thirdBindings.get("2:" + uuid2));
        offline();
        // The last attempt goes back to phone2, whose account was never created, with a fresh code
        // for that number.
        setText(create, R.id.bind_phone_etv, phone2);
        setText(create, R.id.bind_checkcode_etv, SMSSDK.getLastSentCode(phone2));
        create.findViewById(R.id.confirm_btn).performClick();
        waitUntil("main screen", () -> shadowOf(create).peekNextStartedActivity() != null);
        started(create, MainActivity.class);
        Store.User user2 = server().store.userByPhone(phone2);
        assertEquals("pw6666", user2.password);
        // The binding maps the second open id to the new user's id.
        assertEquals(Integer.valueOf(user2.id), server().store.thirdBindings.get("2:" + uuid2));
        assertLoggedIn(create, user2);
        assertFalse(ShadowToast.showedToast("验证错误！"));   // the left create and bind screens heard nothing
    }

    /** LoginActivity's WeChat control → the WeChat stand-in → WXEntryActivity → back to login → thirdcheck. */
    private LoginActivity wxSignIn() {
        server();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        login.findViewById(R.id.wx_login_tv).performClick();
        WXEntryActivity entry = follow(login, WXEntryActivity.class);
        // The entry activity handles the WeChat result and finishes itself straight away.
        assertTrue(entry.isFinishing());
        // Its started Intent must target LoginActivity. Delivering it through newIntent repeats
        // how CLEAR_TOP with SINGLE_TOP brings the result back into the existing login screen.
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        c.newIntent(back);
        settle();
        return login;
    }

    /**
     * Checks the four values a successful login writes through SPUtils against the store's user.
     */
    private static void assertLoggedIn(Context ctx, Store.User user) {
        assertTrue(SPUtils.readBoolean(ctx, "isLogin"));
        assertEquals(String.valueOf(user.id), SPUtils.readString(ctx, "user_id"));
        assertEquals(user.tokenId, SPUtils.readString(ctx, "token"));
        assertEquals(user.phone, SPUtils.readString(ctx, "phone"));
    }
}
