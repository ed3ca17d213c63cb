/*
 * First step of resetting the pay password for the phone number passed in the "phone" extra. The
 * get-code button requests an SMS code with type "2" and locks itself for 60 seconds behind a
 * countdown. The find button passes the entered code to ModifyPayPwdActivity, with "oldpayPwd" set
 * to the string "null", and closes this screen. The timer is cancelled in onDestroy so its
 * callbacks stop after the screen is gone.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 找回支付密码: 验证手机验证码后, 进入 ModifyPayPwdActivity 设置新的支付密码.
 */
public class FindPayPwdActivity extends BaseActivity {
    private Button findBtn, getValidateBtn;
    private CleanableEditText codeEtv;
    private String phoneNum;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpaw);
        phoneNum = getIntent().getStringExtra("phone");
        initTitleBack();
        setTitleText("找回支付密码");
        ((TextView) findViewById(R.id.forget_password_tvphone)).setText(phoneNum);
        findBtn = (Button) findViewById(R.id.find_v_btn);
        getValidateBtn = (Button) findViewById(R.id.get_checkcode_btn);
        codeEtv = (CleanableEditText) findViewById(R.id.input_code_etv);
        findBtn.setOnClickListener(this);
        getValidateBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until the get-code button has been tapped once.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == findBtn) {
            String code = codeEtv.getText().toString().trim();
            // Only emptiness is checked here; the code itself is not verified on this screen.
            if (code.length() == 0) {
                showToast(R.string.checkCodeNotAllowEmpty);
            } else {
                // the server checks the code when the new pay password is saved
                startActivity(new Intent(this, ModifyPayPwdActivity.class).putExtra("oldpayPwd", "null").putExtra("code", code));
                finish();
            }
        } else if (v == getValidateBtn) {
            // Disabled before the request so repeated taps can't send several codes; only the
            // timer's onFinish enables it again.
            getValidateBtn.setEnabled(false);
            doGetCheckCode();
            // 60000 ms in all, ticking every 1000 ms; the label shows whole seconds left, e.g.
            // 59999 ms left gives "(59)".
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getValidateBtn.setText(getString(R.string.getValidateAgain) + "(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    // Restores the original label and allows a new request, whatever the request
                    // returned.
                    getValidateBtn.setText(R.string.getValidate);
                    getValidateBtn.setEnabled(true);
                }
            }.start();
        }
    }

    private void doGetCheckCode() {
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("checkcode"))
                .addParams("phone", phoneNum)
                .addParams("type", "2")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The response is only logged; the countdown runs whether the request succeeded or
                // not.
                Log.i("OkHttpUtils", "getCheckCode" + response);
            }
        });
    }
}
