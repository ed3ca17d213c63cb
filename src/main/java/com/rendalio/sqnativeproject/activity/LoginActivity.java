/*
 * Handles phone-and-password login and WeChat login. Password login validates the input, posts to
 * "login", and on result 1 saves the login state and opens MainActivity. WeChat login sends an
 * auth request to the WeChat app, and the result returns as an intent carrying EXTRA_OPEN_ID,
 * either at creation or through onNewIntent. doWXResult then asks the server whether that open id
 * is bound: if bound it calls thirdlogin, otherwise it offers to bind an existing account or
 * create one. Each successful login goes through saveLoginState, which writes the SP keys other
 * screens read and sets BEApplication.user.
 */
package com.rendalio.sqnativeproject.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.model.BEUser;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.utils.Validates;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.rendalio.sqnativeproject.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: 手机号+密码, 或微信授权 (WXEntryActivity 把 open id 放在 EXTRA_OPEN_ID 里送回本界面).
 */
public class LoginActivity extends BaseActivity {
    public static final String EXTRA_OPEN_ID = "wx_open_id";
    /** 第三方登录类型: 微信 */
    public static final int THIRD_TYPE_WX = 2;

    private CleanableEditText phoneEtv, pwdEtv;
    private Button loginBtn;
    private TextView registeTv, forgetTv, wxLoginTv;
    /**
     * Holds the last parsed login reply; loginSuccess reads its user, so it must be set first.
     */
    private LoginResultBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUI();
        // Covers the case where this screen is created straight from the WeChat entry with an open
        // id.
        doWXResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the WeChat result rather than the launch
        // intent.
        setIntent(intent);
        doWXResult(intent);
    }

    private void initUI() {
        setTitleText("登录");
        phoneEtv = (CleanableEditText) findViewById(R.id.login_phone_etv);
        pwdEtv = (CleanableEditText) findViewById(R.id.login_pwd_etv);
        loginBtn = (Button) findViewById(R.id.login_btn);
        registeTv = (TextView) findViewById(R.id.registe_tv);
        forgetTv = (TextView) findViewById(R.id.forget_pwd_tv);
        wxLoginTv = (TextView) findViewById(R.id.wx_login_tv);
        String phone = SPUtils.readString(this, "phone");
        // A stored value of the string "null" counts as no saved phone, so the field stays empty.
        if (!phone.equals("null")) {
            phoneEtv.setText(phone);
        }
        loginBtn.setOnClickListener(this);
        registeTv.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
        wxLoginTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read before branching because both login and forgot-password use it.
        String phone = phoneEtv.getText().toString().trim();
        if (v == loginBtn) {
            String password = pwdEtv.getText().toString().trim();
            if (phone.length() == 0) {
                showToast("手机号不能为空！");
            } else if (!Validates.isMobile(phone)) {
                showToast(R.string.phoneInputNotLegal);
            } else if (password.length() == 0) {
                showToast("密码不能为空！");
            } else {
                doLogin(phone, password);
            }
        } else if (v == registeTv) {
            changeActivity(UserRegisteActivity.class);
        } else if (v == forgetTv) {
            // Forgot-password needs a valid number already typed, since FindPwdActivity receives
            // it as "phone".
            if (!Validates.isMobile(phone)) {
                showToast(R.string.phoneInputNotLegal);
            } else {
                changeActivity(FindPwdActivity.class, "phone", phone);
            }
        } else if (v == wxLoginTv) {
            // Auth request with scope snsapi_userinfo and state "login"; the reply comes back
            // through WXEntryActivity, not to this method.
            IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
            api.registerApp(WXEntryActivity.APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
        }
    }

    /**
     * password is final so the callback can pass it to loginSuccess for storage.
     */
    private void doLogin(String phone, final String password) {
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("login"))
                .addParams("phone", phone)
                .addParams("password", password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "login: " + response);
                loginBean = Response.parseLoginResult(response);
                // Any result other than 1 shows the server's message.
                if (loginBean.result == 1) {
                    loginSuccess(password);
                } else {
                    showToast(loginBean.msg);
                }
            }
        });
    }

    private void loginSuccess(String password) {
        saveLoginState(this, loginBean.user, password);
        changeActivity(MainActivity.class);
        // Finished so Back from the main screen doesn't return to login.
        finish();
    }

    /**
     * 保存登录状态 (其余界面读取的 SP 键) 并设置 BEApplication.user.
     *
     * @param password 输入的登录密码, 第三方登录时为 ""
     */
    public static void saveLoginState(Context context, BEUser user, String password) {
        SPUtils.saveBoolean(context, "isLogin", true);
        SPUtils.saveString(context, "user_id", user.id);
        SPUtils.saveString(context, "token", user.tokenId);
        SPUtils.saveString(context, "phone", user.phone);
        SPUtils.saveString(context, "username", user.username);
        // Stored as typed; third-party logins store "".
        SPUtils.saveString(context, "password", password);
        SPUtils.saveString(context, "head_images", user.headImageUrl);
        SPUtils.saveInt(context, "level", user.level);
        // The string "null" from the server marks that no pay password is set; any other value,
        // including a null reference, counts as set.
        SPUtils.saveBoolean(context, "isHasPayPwd", !"null".equals(user.payPwd));
        // Set after the SP writes, so the in-memory user matches the stored state.
        BEApplication.user = user;
    }

    /**
     * 微信授权结果: 查询该 open id 是否已绑定账户.
     */
    private void doWXResult(Intent intent) {
        final String uuid = intent.getStringExtra(EXTRA_OPEN_ID);
        if (uuid == null) {
            return;
        }
        // Removed so the same intent, which is kept by setIntent and read again when onCreate runs
        // on recreation, doesn't start the check twice.
        intent.removeExtra(EXTRA_OPEN_ID);
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("thirdcheck"))
                .addParams("uuid", uuid)
                .addParams("type", String.valueOf(THIRD_TYPE_WX))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "thirdcheck: " + response);
                try {
                    // Status 1 means the open id is already bound; any other status opens the bind
                    // choice, and a malformed reply or missing "status" key is only logged.
                    if (new JSONObject(response).getInt("status") == 1) {
                        doThirdLogin(uuid);
                    } else {
                        showBindChoice(uuid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void doThirdLogin(String uuid) {
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("thirdlogin"))
                .addParams("uuid", uuid)
                .addParams("type", String.valueOf(THIRD_TYPE_WX))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "thirdlogin: " + response);
                loginBean = Response.parseLoginResult(response);
                if (loginBean.result == 1) {
                    // Third-party login stores "" as the password.
                    loginSuccess("");
                } else {
                    showToast("登陆失败");
                }
            }
        });
    }

    /**
     * 未绑定: 绑定已有账户 (ThirdRegisteActivity) 或新建账户 (UserRegisteForThirdActivity).
     */
    private void showBindChoice(String uuid) {
        // Both choices get the same bundle with type 2 and the open id as uuid.
        final Bundle bundle = new Bundle();
        bundle.putInt("type", THIRD_TYPE_WX);
        bundle.putString("uuid", uuid);
        // Picking either button closes the dialog and opens the next screen on top; this screen
        // stays in the back stack.
        new AlertDialog.Builder(this).setTitle("该微信尚未绑定账户")
                .setPositiveButton("绑定已有账户", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeActivity(ThirdRegisteActivity.class, bundle);
                    }
                })
                .setNegativeButton("新建账户", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeActivity(UserRegisteForThirdActivity.class, bundle);
                    }
                }).show();
    }
}
