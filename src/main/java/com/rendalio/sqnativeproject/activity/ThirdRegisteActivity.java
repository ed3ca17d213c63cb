/*
 * Links a third-party login identity to a phone account. The user enters a phone number, an SMS
 * code and a password; SMSSDK checks the code, and on success the server is asked to register and
 * then to log in with the uuid and type from the launching intent. SMSSDK results arrive in
 * afterEvent and are packed into a Message whose what stays 0, then forwarded to handler. The same
 * handler also drives the resend-button countdown through messages -9 and -8 posted by a
 * background thread. Control runs onClick, submitVerificationCode, handler, doThirdRegiste,
 * doThirdLogin, loginSuccess, and each step starts only when the one before succeeds.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.utils.Validates;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class ThirdRegisteActivity extends BaseActivity {

    @Bind(R.id.bind_phone_etv)
    CleanableEditText phoneEtv;
    @Bind(R.id.bind_checkcode_etv)
    CleanableEditText checkCodeEtv;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    @Bind(R.id.get_checkcode_btn)
    Button getCheckCodeBtn;
    @Bind(R.id.bind_pwd_etv)
    CleanableEditText pwdEtv;

    /**
     * Identity and provider code taken from the launching intent, sent unchanged to both the
     * thirdregister and thirdlogin endpoints.
     */
    private String uuid = "";
    private int type;

    private ResultBean registeResult;
    private LoginResultBean thirdLoginBean;
    /**
     * Thread of the current resend countdown, kept so onDestroy can interrupt it.
     */
    private Thread countdown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_registe);
        ButterKnife.bind(this);
        // The launching intent must carry extras, because getExtras() returning null would make
        // getInt throw here; getInt yields 0 when 'type' is absent.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        uuid = bundle.getString("uuid");
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops SMSSDK callbacks from reaching this activity once the screen is gone, then ends
        // any countdown thread early.
        SMSSDK.unregisterAllEventHandler();
        if (countdown != null) {
            countdown.interrupt();
        }
    }

    private void initUI() {
        initTitleBack();
        setTitleText("绑定账户");
        initContent();
    }

    private void initContent() {

        // The SDK must be initialised before the event handler is registered and before onClick
        // makes any getVerificationCode or submitVerificationCode call.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        EventHandler eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // A new Message keeps what at 0, which is how handleMessage tells SMS results
                // apart from the countdown messages -9 and -8; event, result and data travel in
                // arg1, arg2 and obj.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // The result is passed to handler, so every view update for SMS events happens in
                // handleMessage and not in this callback.
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);

        confirmBtn.setOnClickListener(this);
        getCheckCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_checkcode_btn:
                doGetCheckCode();
                break;
            case R.id.confirm_btn:
                // Fields are trimmed, so input made only of spaces counts as empty.
                String phoneStr = phoneEtv.getText().toString().trim();
                String checkCodeStr = checkCodeEtv.getText().toString().trim();
                String password = pwdEtv.getText().toString().trim();

                if (phoneStr.length() == 0 || checkCodeStr.length() == 0 || password.length() == 0) {
                    showToast("资料填写不完整！");
                    return;
                }

                if (!Validates.isMobile(phoneStr)) {
                    showToast("请输入合法手机号");
                    return;
                }

                // This only starts the check, with country code 86; registration continues in
                // handleMessage once SMSSDK reports EVENT_SUBMIT_VERIFICATION_CODE as complete.
                SMSSDK.submitVerificationCode("86", phoneStr, checkCodeStr);
                break;
            default:
                break;
        }
    }

    private void doGetCheckCode() {
        final String phone = phoneEtv.getText().toString().trim();
        if (!Validates.isMobile(phone)) {
            showToast("请输入合法的手机号！");
            return;
        } else {
            SMSSDK.getVerificationCode("86", phone);

            // The button is disabled before the countdown starts so a second tap cannot start
            // another thread; only the -8 message enables it again.
            getCheckCodeBtn.setEnabled(false);
            // Shows the starting value, 60 after a reset, and leaves countdownSeconds at 59 for
            // the first -9 tick.
            getCheckCodeBtn.setText("重新发送(" + countdownSeconds-- + ")");
            countdown = new Thread(new Runnable() {
                public void run() {
                    // Sends 60 ticks one second apart, so with the counter at 59 the label reads
                    // 59 down to 0; then -8 restores the label and resets the counter to 60.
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
     * Static, so one value is shared by every instance of this activity; handler shows and
     * decrements it on each -9 tick.
     */
    private static int countdownSeconds = 60;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // -9 and -8 come from the countdown thread, and any other what value is treated as an
            // SMSSDK result.
            if (msg.what == -9) {
                getCheckCodeBtn.setText("重新发送(" + countdownSeconds-- + ")");
            } else if (msg.what == -8) {
                getCheckCodeBtn.setText("获取验证码");
                getCheckCodeBtn.setEnabled(true);
                countdownSeconds = 60;
            } else {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;

                Log.e("event", "event=" + event);
                // A result other than RESULT_COMPLETE falls to the toast at the bottom, which
                // picks its text by whether the failed event was a code request.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ThirdRegisteActivity.this, getString(R.string.validateHasSend), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //验证成功
                        Log.e("TAG", "提交验证码成功" + data.toString());
                        // On a completed submission, data is read as a map with 'country' and
                        // 'phone' entries.
                        HashMap<String, Object> mData = (HashMap<String, Object>) data;
                        String country = (String) mData.get("country");
                        String phone = (String) mData.get("phone");
                        Log.e("TAG", country + "====" + phone);
                        // Registration goes ahead only if the verified number still matches the
                        // phone field, so a number edited after submitting ends with an error
                        // toast.
                        if (phone.equals(phoneEtv.getText().toString().trim())) {
                            doThirdRegiste();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ThirdRegisteActivity.this, "验证错误！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                } else {
                    showToast(event == SMSSDK.EVENT_GET_VERIFICATION_CODE ? "验证码发送失败！" : "验证码错误！");
                }
            }
        }
    };

    /**
     * Phone and password are read from the fields again at send time; uuid and type come from
     * onCreate.
     */
    private void doThirdRegiste() {
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("thirdregister"))
                .addParams("uuid", uuid)
                .addParams("type", String.valueOf(type))
                .addParams("phone", phoneEtv.getText().toString().trim())
                .addParams("password", pwdEtv.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "thirdRegiste: " + response);
                        registeResult = Response.parseNormalResult(response);
                        // Only result 1 counts as success and leads straight to a login with the
                        // same uuid and type; any other value shows the server's msg.
                        if (registeResult.result == 1) {
                            showToast("绑定成功！");
                            doThirdLogin(uuid, type);
                        } else {
                            showToast(registeResult.msg);
                        }

                    }
                });
    }

    /**
     * openID is sent as the uuid parameter.
     */
    private void doThirdLogin(String openID, final int type) {
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("thirdlogin"))
                .addParams("uuid", openID)
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "thirdlogin : " + response);
                        thirdLoginBean = Response.parseLoginResult(response);
                        // On result 1, thirdLoginBean.user is what loginSuccess stores.
                        if (thirdLoginBean.result == 1) {
                            loginSuccess();
                        } else {
                            showToast("登陆失败");
                        }
                    }
                });
    }

    /**
     * Saves thirdLoginBean.user with the field's password through LoginActivity, opens
     * MainActivity and finishes this screen so Back does not return to it.
     */
    private void loginSuccess() {
        LoginActivity.saveLoginState(this, thirdLoginBean.user, pwdEtv.getText().toString().trim());
        changeActivity(MainActivity.class);
        finish();
    }

    
}
