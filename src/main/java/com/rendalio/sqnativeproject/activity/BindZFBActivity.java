/*
 * Lets the user pick Alipay or bank card, checks the typed name and account, and posts them to the
 * "updateinfo" endpoint. On success it starts a refresh of the shared user and closes the screen.
 * onClick drives everything: tapping a row changes bindType and the highlighted background, and
 * the bind button validates according to bindType before calling doBindAccount. Server replies are
 * parsed into result codes, where 1 means success and 2 sends the user back to login.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.utils.Validates;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 绑定支付宝
 */
public class BindZFBActivity extends BaseActivity {

    @Bind(R.id.alipay_account_etv)
    CleanableEditText alipayAccount;
    @Bind(R.id.alipay_username_etv)
    CleanableEditText alipayUserName;
    @Bind(R.id.ali_layout)
    LinearLayout alilayout;
    @Bind(R.id.weixin_layout)
    LinearLayout weixinLayout;
    @Bind(R.id.bind_v_btn)
    Button bindBtn;

    private static final String WEIXIN = "微信";
    private static final String ALIPAY = "支付宝";
    private static final String BANK = "银行卡";
    /**
     * bindType starts as ALIPAY, which matches the initial highlight of alilayout. onClick
     * compares it by reference, and this works because only these constants are ever assigned to
     * it.
     */
    private String bindType = ALIPAY;

    private ResultBean bindResult;
    private LoginResultBean userResultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_zfb);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText("绑定账户");

        bindBtn.setOnClickListener(this);
        alilayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first, before the checks below.
        super.onClick(v);
        if (v == bindBtn) {
            // Both fields are trimmed, so input made only of spaces counts as empty. For example,
            // "  " becomes length 0 and shows the name prompt.
            String userName = alipayUserName.getText().toString().trim();
            String account = alipayAccount.getText().toString().trim();
            //如果绑定支付宝
            if (bindType == ALIPAY) {
                if (userName.length() == 0) {
                    showToast("请输入支付宝实名认证的名字");
                    return;
                }
                if (account.length() == 0) {
                    showToast("请输入支付宝账户名");
                    return;
                }
            }
            //如果绑定银行卡
            else if (bindType == BANK) {
                if (userName.length() == 0) {
                    showToast("请输入银行卡持有人的名字");
                    return;
                }
                if (account.length() == 0) {
                    showToast("请输入银行卡号");
                    return;
                }
                // Only BANK runs the card-number check; with ALIPAY any non-empty account is
                // accepted.
                if (!Validates.checkBankCard(account)) {
                    showToast("银行卡号不正确！");
                    return;
                }
            }
            // accountType is the chosen constant's own text, and it is sent as account_type.
            doBindAccount(userName, account, bindType);
        } else if (v == alilayout) {
            bindType = ALIPAY;
            alilayout.setBackgroundResource(R.drawable.edittext_bg);
            weixinLayout.setBackgroundResource(R.drawable.inputbg);
        } else if (v == weixinLayout) {
            // Tapping weixinLayout selects BANK and highlights that row, while alilayout gets the
            // plain background.
            bindType = BANK;
            alilayout.setBackgroundResource(R.drawable.inputbg);
            weixinLayout.setBackgroundResource(R.drawable.edittext_bg);
        }
    }

    private void doBindAccount(String userName, final String account, String accountType) {
        // Sends the current user's id and the saved token along with the account. The reply
        // arrives later in the callback, so the screen stays open until then.
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("updateinfo"))
                .addParams("id", BEApplication.user.id)
                .addParams("account_number", account)
                .addParams("account_name", userName)
                .addParams("account_type", accountType)
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(R.string.netError);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "bindAccount : " + response);
                bindResult = Response.parseNormalResult(response);
                // On result 1, getUserInfo only starts its request and finish runs right away, so
                // the user refresh completes after this activity has closed.
                if (bindResult.result == 1) {
                    showToast("绑定成功！");
                    getUserInfo();
                    BindZFBActivity.this.finish();
                } else if (bindResult.result == 2) {
                    showToast(R.string.loginTimeOut);
                    // Result 2 is treated as an expired session: earlier activities are cleared
                    // through ActivityStack before LoginActivity is opened.
                    ActivityStack.clearAllBefore();
                    changeActivity(LoginActivity.class);
                } else {
                    showToast("绑定失败！");
                }
            }
        });
    }

    //更新user信息
    private void getUserInfo() {
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("center"))
                .addParams("id", BEApplication.user.id)
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(R.string.netError);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "getUserInfo" + response);
                // Parsed with the login result parser. On result 1 the returned user replaces
                // BEApplication.user, the object whose id both requests send.
                userResultBean = Response.parseLoginResult(response);
                if (userResultBean.result == 1) {
                    BEApplication.user = userResultBean.user;
                } else if (userResultBean.result == 2) {
                    //发送到登录界面
                    showToast(R.string.loginTimeOut);
                    // Any result other than 1 or 2 leaves BEApplication.user unchanged and shows
                    // no message.
                    changeActivity(LoginActivity.class);
                }
            }
        });
    }
}
