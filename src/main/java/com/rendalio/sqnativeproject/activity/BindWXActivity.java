/*
 * Screen with WeChat account and name inputs and a bind button. onCreate must set the layout
 * before ButterKnife.bind, which finds the annotated fields by id in that layout, and only then
 * runs initUI for the back control and the title.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.widget.CleanableEditText;

/**
 * 绑定微信
 */
public class BindWXActivity extends BaseActivity {

    @Bind(R.id.wechat_account_etv)
    CleanableEditText wechatAccount;
    @Bind(R.id.wechat_username_etv)
    CleanableEditText wechatUserName;
    @Bind(R.id.bind_v_btn)
    Button bindBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_weichat);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText("绑定微信");
    }
}
