/*
 * Second step of password recovery. It shows the phone number passed in the intent, lets the user
 * request an SMS code for it, and hands phone and typed code to SetNewPawActivity. Requesting a
 * code posts to the checkcode endpoint and starts a background thread that ticks once a second by
 * posting messages to handler, which rewrites the button label and re-enables the button when the
 * count ends. SMSSDK events reach the same handler as plain messages. onDestroy unregisters the
 * SMS handlers and interrupts the countdown thread.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.CheckCodeResultBean;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {
    @Bind(R.id.find_v_btn)
    Button findbtn;
    @Bind(R.id.forget_password_tvphone)
    TextView tvphone;
    @Bind(R.id.input_code_etv)
    CleanableEditText codeEtv;
    @Bind(R.id.get_checkcode_btn)
    Button getValidateBtn;
    /**
     * Phone number from the "phone" intent extra. It is shown in tvphone and sent both to the code
     * request and to the next screen; it is null when the extra is absent.
     */
    String phoneNum ;
    String string;
    /**
     * Thread from the latest tap on the code button, kept so onDestroy can interrupt it.
     */
    private Thread countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpaw);
        ButterKnife.bind(this);
        phoneNum = getIntent().getStringExtra("phone");
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();
        // Interrupting makes the sleep in the countdown loop throw, which ends the loop early.
        if (countdown != null) {
            countdown.interrupt();
        }
    }

    private void initUI() {
        initTitleBack();
        setTitleText(R.string.findpaw);
        tvphone.setText(phoneNum);
        Log.i(".find...","phone: "+phoneNum);
        findbtn.setOnClickListener(this);

        initSMSSDK();
        // The button starts enabled; onClick disables it until the countdown's reset message
        // arrives.
        getValidateBtn.setEnabled(true);
        getValidateBtn.setOnClickListener(this);

    }

    /**
     * Seconds shown in the button label. It is lowered on each -9 message and set back to 60 on
     * -8, so it only changes on the handler's thread.
     */
    private int secondsLeft = 60;

    // 倒计时时间
    private void startThread() {
        //开启线程并且带循环吧

        countdown = new Thread(new Runnable() {
            @Override
            public void run() {
                //发送进度
                for (int i = 60; i > 0; i--) {
                    // Sends 60 ticks, the first at once and then one per second, so the label runs
                    // from (60) down to (1) before the reset is posted.
                    handler.sendEmptyMessage(-9);
                    //判断停止
                    if (i <= 0) {
                        break;
                    }
                    //线程睡眠
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt lands here and skips the remaining ticks, but the reset
                        // message below is still sent.
                        break;//界面已关闭
                    }
                }
                //重置倒计时
                handler.sendEmptyMessage(-8);
            }
        });
        countdown.start();
    }
    /**
     * 创建handler
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            //如果msg.what==-9
            if (msg.what == -9) {

                // Post-decrement means the label shows the current value and then the counter
                // drops; for example, the first tick shows 60 and leaves 59.
                getValidateBtn.setText(getString(R.string.getValidateAgain) + "(" + secondsLeft-- + ")");
            } else if (msg.what == -8) {
                // -8 ends a countdown: restore the plain label, allow a new request and reset the
                // counter for the next run.
                getValidateBtn.setText(R.string.getValidate);
                getValidateBtn.setEnabled(true);
                secondsLeft = 60;
            } else {
                // Any other what value comes from the SMSSDK event handler, whose messages keep
                // the default what of 0; here the event is only logged.
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                Log.e("event", "event=" + event);
            }
        }
    };

    /**
     * 初使化SmsSdk 并注册SMS事件
     */
    private void initSMSSDK() {
        // 初始化SDK
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

        EventHandler eventHandler = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {

                    // Packs event, result and data into a message with what left at 0, which
                    // handleMessage treats as an SMS event.
                    Message msg = new Message();
                    msg.arg1 = event;
                    msg.arg2 = result;
                    msg.obj = data;
                    handler.sendMessage(msg);


            }

        };


        // 注册一个事件回调，用于处理SMSSDK接口请求的结果
        SMSSDK.registerEventHandler(eventHandler);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.find_v_btn:
                String code = codeEtv.getText().toString().trim();
                // Only an empty code is rejected here. Finishing right after the start keeps this
                // screen out of the back stack.
                if (code.length() == 0) {
                    showToast(R.string.checkCodeNotAllowEmpty);
                } else {
                    // the server checks the code when the new password is set
                    startActivity(new Intent(this, SetNewPawActivity.class).putExtra("phone", phoneNum).putExtra("code", code));
                    finish();

                }
                break;
            case R.id.get_checkcode_btn:
                // Disabling first blocks repeat requests while counting down. The request and the
                // countdown start together, so the countdown runs whatever the request returns.
                getValidateBtn.setEnabled(false);
                doGetCheckCode(phoneNum);
                startThread();
                break;
        }
    }

    private void doGetCheckCode(String phoneNum) {
        OkHttpUtils
                .post()
                .url(SystemUtils
                        .getInterfaceFullAddressUrl("checkcode"))
                .addParams("phone", phoneNum)
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "getCheckCode" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                CheckCodeResultBean checkCodeBean = new CheckCodeResultBean();
                                checkCodeBean.result = jsonObject.getInt("status");
                                // Status 1 reads data.time; any other status shows the server's
                                // msg text as a toast.
                                if (checkCodeBean.result == 1) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    checkCodeBean.timeString = dataObject.getString("time");
                                } else {
                                    showToast(jsonObject.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.netError);
                        }
                    }
                });
    }

}
