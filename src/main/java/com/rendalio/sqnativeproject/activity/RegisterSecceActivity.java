/*
 * After registration, waits 3000 ms on a Timer and then opens the next screen: LoginActivity,
 * finishing this one, when the type extra is 0 or absent, and MainActivity otherwise. onDestroy
 * cancels the timer, so a jump that has not fired yet is dropped once the screen is destroyed.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册成功后延时跳转
 */

public class RegisterSecceActivity extends BaseActivity {
    int type=0;
    /**
     * Delay in milliseconds passed to Timer.schedule; it is static, so every instance uses the
     * same value.
     */
    private static int time = 3000;
    private Timer jumpTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_secce);
        ButterKnife.bind(this);
        type=getIntent().getIntExtra("type",0);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jumpTimer.cancel();
    }

    private void initUI(){
        initTitleBack();
        setTitleText(getString(R.string.registersu));
        jumpTimer = new Timer();
        TimerTask starttask = new TimerTask() {
            @Override
            public void run() {
                if (type==0) {
                    changeActivity(LoginActivity.class);
                    finish();
                }else{
                    changeActivity(MainActivity.class);
                }
            }
        };
        jumpTimer.schedule(starttask, time);
    }
}
