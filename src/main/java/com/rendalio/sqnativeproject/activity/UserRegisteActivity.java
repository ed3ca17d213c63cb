/*
 * Registers a new account from a phone number, username, password and verification code, once the
 * user has ticked the protocol checkbox. The code is requested from the server's checkcode
 * endpoint, not through SMSSDK. SMSSDK is still initialised, and its events reach handler, which
 * only logs them. Tapping the code button starts a background thread that posts -9 each second and
 * -8 at the end, and handler turns these into the button's countdown label. registe_btn runs the
 * checks in userRegiste, which fill the phone, name, pwd and checkcode fields that doUserRegiste
 * then posts to the register endpoint.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.CheckCodeResultBean;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.utils.Validates;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisteActivity extends BaseActivity {
    private Context mContext;
    @Bind(R.id.registe_btn)    Button registeBtn;
    @Bind(R.id.getValidate_btn)    Button getValidateBtn;
    @Bind(R.id.phone_etv)    CleanableEditText phoneEtv;
    @Bind(R.id.username_etv)    CleanableEditText userNameEtv;
    @Bind(R.id.input_pwd_etv)    CleanableEditText pwdEtv;
    @Bind(R.id.validate_etv)    CleanableEditText validateEtv;
    @Bind(R.id.userProtcol_tv)    TextView protrcolTv;
    @Bind(R.id.read_protocol_cb)    CheckBox readProtrcolCb;

    /**
     * Last input that failed a check; it gets focus so the user lands on the field to correct.
     */
    private View focusView = null;
    /**
     * Filled from the inputs by doGetCheckCode and userRegiste and read later by the network
     * calls, so they hold the values from the last check rather than live field text.
     */
    private String phone;
    private String name;
    private String pwd;
    private String checkcode;
    private ResultBean regResult;

    /**
     * Per-instance counter for the resend label; handler shows and decrements it on each -9 tick
     * and sets it back to 60 on -8.
     */
    private int countdownSeconds = 60;
    private Thread countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registe);
        mContext = this;
        ButterKnife.bind(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SMSSDK event handlers and interrupts a running countdown, whose loop then
        // stops at once and still posts -8.
        SMSSDK.unregisterAllEventHandler();
        if (countdown != null) {
            countdown.interrupt();
        }
    }

    private void initUI() {


        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        EventHandler eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // The Message's what stays 0, which sends these SMSSDK events to the logging
                // branch of handleMessage rather than to the countdown branches.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);

        initTitleBack();
        setTitleText(R.string.registe);
        initButton();
    }

    private void initButton() {
        // This activity listens for clicks on all three views, and onClick dispatches on the view
        // id.
        registeBtn.setOnClickListener(this);
        getValidateBtn.setOnClickListener(this);
        protrcolTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.registe_btn:
                // 注册
                userRegiste();
                break;
            case R.id.getValidate_btn:
                // 获取验证码
                doGetCheckCode();
                break;
            // Tapping the protocol text opens ProtocolActivity; any other id falls through the
            // switch with no action.
            case R.id.userProtcol_tv:
                changeActivity(ProtocolActivity.class);
                break;

        }
    }

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Shows the current count and then lowers it; the first tick after a tap shows 59,
            // because doGetCheckCode already showed 60.
            if (msg.what == -9) {
                getValidateBtn.setText(getString(R.string.getValidateAgain) + "(" + countdownSeconds-- + ")");
            } else if (msg.what == -8) {
                getValidateBtn.setText(R.string.getValidate);
                getValidateBtn.setEnabled(true);
                countdownSeconds = 60;
            } else {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;

                Log.e("event", "event=" + event);

            }
        }
    };

    private void doGetCheckCode() {
        phone = phoneEtv.getText().toString().trim();
        // An invalid number moves focus to the phone field and returns before any request or
        // countdown starts.
        if (!Validates.isMobile(phone)) {
            focusView = phoneEtv;
            focusView.requestFocus();
            showToast("请输入合法的手机号！");
            return;
        } else {
            // The request goes out before the button is disabled; its reply arrives later in
            // doGetCode's callback, and the countdown runs whether or not that request succeeds.
            doGetCode();

            getValidateBtn.setEnabled(false);
            getValidateBtn.setText(getString(R.string.getValidateAgain) + "(" + countdownSeconds-- + ")");
            countdown = new Thread(new Runnable() {
                public void run() {
                    // Sixty ticks one second apart, then -8 enables the button again, so a new
                    // code can be requested after about a minute.
                    for (int i = 60; i > 0; i--) {
                        handler.sendEmptyMessage(-9);
                        if (i <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            break;//界面已关闭
                        }
                    }
                    handler.sendEmptyMessage(-8);
                }
            });
            countdown.start();

        }

    }

    /**
     * Posts phone with type '1' to the checkcode endpoint; phone must have been set by
     * doGetCheckCode just before.
     */
    private void doGetCode() {
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("checkcode"))
                .addParams("phone", phone)
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "getCheckCode");
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object != null) {
                                CheckCodeResultBean codeResult = new CheckCodeResultBean();
                                // Status 1 means the code was issued, and data.time is read into
                                // the bean; any other status shows the server's 'msg'. A missing
                                // key or a reply that is not JSON throws JSONException, which is
                                // shown as a network error.
                                codeResult.result = object.getInt("status");
                                if (codeResult.result == 1) {
                                    JSONObject data = object.getJSONObject("data");
                                    codeResult.timeString = data.getString("time");
                                } else {
                                    showToast(object.getString("msg"));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.netError);
                        }
                    }
                });
    }

    /*
    *
    * 进行注册
    * */
    private void userRegiste() {
        name = userNameEtv.getText().toString().trim();
        phone = phoneEtv.getText().toString().trim();
        checkcode = validateEtv.getText().toString().trim();
        pwd = pwdEtv.getText().toString().trim();
        // Checks run in a fixed order (phone, name, password, code, agreement) and stop at the
        // first failure, so each tap reports only one problem.
        boolean isCheck = readProtrcolCb.isChecked();

        if (!Validates.isMobile(phone)) {
            focusView = phoneEtv;
            focusView.requestFocus();
            showToast("请输入合法的手机号！");
            return;
        }

        if (name.length() == 0 || name == null) {
            focusView = userNameEtv;
            focusView.requestFocus();
            showToast("用户名不能为空！");
            return;
        }

        // isPasswordVaild shows its own toast naming the length or character problem before this
        // one.
        if (!isPasswordVaild(pwd)) {
            focusView = pwdEtv;
            focusView.requestFocus();
            showToast("输入的密码无效！");
            return;
        }

        if (checkcode.length() == 0 || checkcode == null) {
            showToast("请输入验证码！");
            return;
        }
        if (!isCheck) {
            showToast("您没有同意用户协议！");
            return;
        }

        // Reached only when every check has passed; the values stored in the fields above are what
        // get sent.
        doUserRegiste();


    }

    private void doUserRegiste() {
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("register"))
                .addParams("phone", phone)
                .addParams("password", pwd)
                .addParams("username", name)
                .addParams("code", checkcode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks dismiss the dialog first, so it closes whether or not the
                        // request succeeded.
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        Log.i("OkHttpUtils", "doUserRegiste: " + response);
                        regResult = Response.parseRegResult(response);
                        // Only result 0 counts as failure; any other value is treated as a
                        // successful registration.
                        if (regResult.result == 0) {
                            showToast(regResult.msg);
                        } else {
                            userRegisteSuccess();
                        }
                    }
                });
    }

    private void userRegisteSuccess() {
        // Saves phone and username through SPUtils under 'phone' and 'username', then opens
        // RegisterSecceActivity with 'type' and 0 passed to changeActivity, and finishes this
        // screen.
        SPUtils.saveString(UserRegisteActivity.this, "phone", phone);
        SPUtils.saveString(UserRegisteActivity.this, "username", name);
        changeActivity(RegisterSecceActivity.class, "type", 0);
        finish();
    }


    /**
     * 验证密码的有效性
     * 验证标准 1.密码长度为6-18位 2.不类含有特殊字符
     *
     * @param password
     * @return boolean
     */
    private boolean isPasswordVaild(String password) {
        // Length limits are inclusive, so 6 to 18 characters pass: 'abc12' (5 characters) fails as
        // too short, and a 19-character string fails as too long. A password of valid length still
        // fails if Validates.isContainsOtherChar returns true for it. Each failure shows its own
        // toast, and only the last branch returns true.
        boolean flag = false;

        if (password.length() < 6) {
            showToast("请输入大于6位的密码！");
        } else if (password.length() > 18) {
            showToast("请输入小于18位的密码！");
        } else if (Validates.isContainsOtherChar(password)) {
            showToast("密码不能包含特殊字符！");
        } else {
            flag = true;
        }

        return flag;
    }

}
