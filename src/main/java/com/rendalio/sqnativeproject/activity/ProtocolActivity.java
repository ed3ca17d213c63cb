/*
 * Shows the user agreement screen: it inflates the agreement layout, turns on the title bar's back
 * action and sets the screen title.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;

import com.rendalio.sqnativeproject.R;

/**
 * 用户协议.
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initTitleBack();
        setTitleText("用户协议");
    }
}
