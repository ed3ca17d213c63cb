/*
 * Changes the signed-in user's phone number after SMS verification. Tapping the send button
 * validates the number, asks SMSSDK for a code and starts a countdown thread, while tapping
 * confirm submits the typed code. SMSSDK results and countdown ticks both arrive as messages on
 * the shared handler. On a verified matching number it posts the new number to the server, and on
 * success it stores the number in preferences and closes the screen. The confirm tap must set the
 * phone field before the verification result is handled.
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
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.utils.Validates;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 修改手机号
 */

public class ModifyTelNumActivity extends BaseActivity {


    @Bind(R.id.get_checkcode_btn)
    Button sendCheckCodeButton;
    @Bind(R.id.confirm_btn)
    Button sureBtn;

    private CleanableEditText phoneTv, codetv;
    /** Seconds left in the countdown. */
    private static int countdownSeconds = 60;
    /**
     * Number read at confirm time; the submit-success branch compares the SMS-verified number
     * against it, and the server success branch saves it.
     */
    private String phone;
    private ResultBean modifyResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_tel_num);
        ButterKnife.bind(this);
        initUI();
        initButton();
    }

    private Thread countdown;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK events from reaching the handler of a closed screen, and
        // interrupting wakes the countdown thread from its sleep so its loop ends.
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
                // A fresh Message keeps what at 0, so SDK events fall into the handler's final
                // branch and never match the -9 or -8 countdown codes; event, result and payload
                // travel in arg1, arg2 and obj.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // The handler, created with the activity on the main thread, does the view work,
                // so this callback only packages the event.
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);


        initTitleBack();
        setTitleText(R.string.modifyTelNum);

        phoneTv = (CleanableEditText) findViewById(R.id.input_phone_etv);
        codetv = (CleanableEditText) findViewById(R.id.input_pwd_etv);

    }

    private void initButton() {
        sendCheckCodeButton.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == sendCheckCodeButton) {
            doGetCheckCode();

        } else if (v == sureBtn) {
            String code = codetv.getText().toString().trim();
            phone = phoneTv.getText().toString().trim();
            // "86" is passed as the country code, and the entered number is kept in the phone
            // field for the later comparison.
            SMSSDK.submitVerificationCode("86", phone, code);
        }
    }

    private void doGetCheckCode() {
        String phone = phoneTv.getText().toString().trim();
        // An invalid number only shows a toast; no code is requested and no countdown starts.
        if (!Validates.isMobile(phone)) {
            showToast("请输入合法的手机号！");
        } else {

            SMSSDK.getVerificationCode("86", phone);
            sendCheckCodeButton.setEnabled(false);
            // The label shows 60 and leaves the shared counter at 59, so the first tick shows 59
            // and the sixtieth shows 0 before -8 restores the label and resets the counter to 60.
            sendCheckCodeButton.setText("重新发送(" + countdownSeconds-- + ")");

            // The thread posts 60 ticks one second apart, then -8 to re-enable the button.
            countdown = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 60; i > 0; i--) {
                        handler.sendEmptyMessage(-9);
                        if (i <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // Interrupted by onDestroy; breaking out still reaches the -8 message
                            // below.
                            break;//界面已关闭
                        }
                    }
                    handler.sendEmptyMessage(-8);
                }
            });
            countdown.start();

        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // -9: countdown tick, -8: countdown finished, otherwise an SMSSDK event
            if (msg.what == -9) {
                sendCheckCodeButton.setText("重新发送(" + countdownSeconds-- + ")");
            } else if (msg.what == -8) {
                sendCheckCodeButton.setText("获取验证码");
                sendCheckCodeButton.setEnabled(true);
                countdownSeconds = 60;
            } else {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                Log.e("event", "event=" + event);
                // Any result other than complete is dropped without feedback.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ModifyTelNumActivity.this,
                                        getString(R.string.validateHasSend), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        Log.e("TAG", "提交验证码成功" + data.toString());
                        // The submit-success payload is read as a map with "country" and "phone"
                        // keys.
                        HashMap<String, Object> dataMap = (HashMap<String, Object>) data;
                        String country = (String) dataMap.get("country");
                        String verifiedPhone = (String) dataMap.get("phone");
                        Log.e("TAG", country + "====" + verifiedPhone);
                        // Only a number that matches what the user confirmed is sent to the
                        // server; otherwise a verification-error toast appears.
                        if (ModifyTelNumActivity.this.phone.equals(verifiedPhone)) {
                            doModifyPhone(verifiedPhone);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ModifyTelNumActivity.this, "验证错误！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } else {
                    return;
                }
            }
        }
    };

    /**
     * Posts the new number with the stored user id and token. Server result 0 shows the server
     * message. Result 2 means the login expired, so the activity stack is cleared and the login
     * screen opened. Any other value counts as success.
     */
    private void doModifyPhone(String phone) {
        OkHttpUtils.post()
                .url(SystemUtils.getInterfaceFullAddressUrl("updateinfo"))
                .addParams("newphone", phone)
                .addParams("id", SPUtils.readString(this, "user_id"))
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        modifyResult = Response.parseModifiPawResult(response);
                        Log.i("OkHttpUtils", "modifyPhoneNum:  " + response);
                        if (modifyResult.result == 0) {
                            showToast(modifyResult.msg);
                        } else if (modifyResult.result == 2) {
                            showToast(R.string.loginTimeOut);
                            ActivityStack.clearAllBefore();
                            changeActivity(LoginActivity.class);
                        } else {
                            showToast("修改成功！");
                            // Saves the phone field rather than the parameter; both hold the same
                            // number, since the handler only calls this after they matched.
                            SPUtils.saveString(ModifyTelNumActivity.this, "phone", ModifyTelNumActivity.this.phone);
                            finish();
                        }

                    }
                });
    }

    private void modifyPhoneSuccess() {
        SPUtils.saveString(this, "phone", phone);
        finish();
    }

}
