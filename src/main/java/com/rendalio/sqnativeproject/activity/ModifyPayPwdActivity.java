/*
 * Lets the user either set a payment password for the first time or change the existing one,
 * choosing the mode from the oldpayPwd intent extra. initUI sets flag and, in set mode, hides the
 * old-password row and the reset link. onClick sends a save-button click to doSetPwd or
 * doModifyPwd according to flag, and both validate the inputs before calling modify. modify sends
 * the shared fields inputNew and oldpwd to the server.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 如果设置过支付密码 这个时候是 修改密码
 * <p/>
 * 如果没有设置过 这个时候是 设置密码
 */
public class ModifyPayPwdActivity extends BaseActivity {
    //如果为0则是设置   1 是修改
    private int flag = 0;

    @Bind(R.id.old_layout)
    LinearLayout oldLayout;
    @Bind(R.id.reset_pay_pwd_tv)
    TextView resetTv;
    @Bind(R.id.old_pwd_input_etv)
    CleanableEditText oldEtv;
    @Bind(R.id.newpwd_one_input_etv)
    CleanableEditText newPwdEtv;
    @Bind(R.id.newpwd_two_input_etv)
    CleanableEditText againPwdEtv;
    @Bind(R.id.save_btn)
    Button saveBtn;
    private ResultBean bean;
    private String oldpwd, inputNew, inputNewAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pay_pwd);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        initTitleBack();
        // The literal text "null" in this extra means no payment password exists yet; any other
        // value selects change mode.
        oldpwd = getIntent().getStringExtra("oldpayPwd");
        // 未设置过 就设置密码
        if (oldpwd.equals("null")) {
            setTitleText("设置密码");
            oldLayout.setVisibility(View.GONE);
            resetTv.setVisibility(View.GONE);
            flag = 0;
        } else {
            //  设置过 修改密码
            setTitleText("修改密码");
            flag = 1;
        }
        // Both listeners point at this activity, whose onClick tells the two views apart by
        // identity.
        saveBtn.setOnClickListener(this);
        resetTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveBtn) {
            if (flag == 0) {
                doSetPwd();
            } else if (flag == 1) {
                doModifyPwd();
            }
        } else if (v == resetTv) {
            // The reset link passes the phone number stored in SPUtils to FindPayPwdActivity under
            // the key "phone".
            changeActivity(FindPayPwdActivity.class, "phone", SPUtils.readString(this, "phone"));
        }
    }

    /**
     * 设置密码
     */
    private void doSetPwd() {
        // In set mode oldpwd still holds the "null" text from initUI, and modify sends that value
        // as oldcol.
        inputNew = newPwdEtv.getText().toString().trim();
        inputNewAgain = againPwdEtv.getText().toString().trim();
        if (inputNew.length() != 0 && inputNewAgain.length() != 0) {
            if (!inputNew.equals(inputNewAgain)) {
                showToast("两次输入的密码不一致！");
            } else {
                // Lengths are measured after trimming, so 5 characters padded with spaces still
                // fail, while 6 to 18 pass. The match test runs first, so mismatched entries
                // report the mismatch even when they are too short.
                if (inputNew.length() < 6 || inputNew.length() > 18) {
                    showToast("请输入6到18位的字符！");
                } else {
                    modify();
                }
            }
        } else {
            showToast("密码不能为空！");
        }
    }

    /**
     * 修改密码
     */
    private void doModifyPwd() {
        // oldpwd is overwritten here with what the user typed, replacing the intent value, and
        // modify sends it as oldcol.
        oldpwd = oldEtv.getText().toString().trim();
        inputNew = newPwdEtv.getText().toString().trim();
        inputNewAgain = againPwdEtv.getText().toString().trim();
        // 判断字符串是否相等
        if (oldpwd.length() == 0) {
            showToast("请输入旧密码！");
        } else if (inputNew.length() != 0 && inputNewAgain.length() != 0) {
            if (!inputNew.equals(inputNewAgain)) {
                showToast("两次输入的密码不一致！");
            } else {
                if (inputNew.length() < 6 || inputNew.length() > 18) {
                    showToast("请输入6到18位的字符！");
                } else {
                    modify();
                }
            }
        } else {
            showToast("密码不能为空！");
        }
    }

    private void modify() {
        // Posts the new password as col and the old one as oldcol to updateinfo, along with the
        // intent's code extra (empty when that key is absent), the stored user id and the token.
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("updateinfo"))
                .addParams("col", inputNew)
                .addParams("oldcol", oldpwd)
                .addParams("code", getIntent().getExtras().getString("code", ""))
                .addParams("id", SPUtils.readString(this, "user_id"))
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(R.string.netError);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "modifyPayPwd" + response);
                bean = Response.parseNormalResult(response);
                // result 1 is success: isHasPayPwd is stored as true and the screen closes. result
                // 2 means the login has expired, so earlier activities are cleared and the login
                // screen opens. Any other result shows the server's message.
                if (bean.result == 1) {
                    showToast("设置成功！");
                    SPUtils.saveBoolean(ModifyPayPwdActivity.this, "isHasPayPwd", true);
                    finish();
                } else if (bean.result == 2) {
                    showToast(R.string.loginTimeOut);
                    ActivityStack.clearAllBefore();
                    changeActivity(LoginActivity.class);
                } else {
                    showToast(bean.msg);
                }
            }
        });
    }
}
