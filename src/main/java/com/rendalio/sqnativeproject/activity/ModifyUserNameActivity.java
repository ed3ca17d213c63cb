/*
 * Edits the user's display name. The current name from the launching intent fills the field, and
 * tapping the toolbar's "完成" text posts the trimmed name with the user id and stored token. The
 * server result decides whether to show its message, send the user back to login, or store the new
 * name in preferences and close.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.model.BEUser;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改用户名
 */
public class ModifyUserNameActivity extends BaseActivity {
    private TextView tvcomplete;
    private CleanableEditText nameEV;
    private BEUser user;
    private String name;
    private ResultBean modifyResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_name);
        // The "user" extra must be a BEUser, because initUI reads its username at once.
        user = (BEUser) getIntent().getSerializableExtra("user");
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText(R.string.modifyUserName);
        tvcomplete = (TextView) findViewById(R.id.toolbar_right_text);
        tvcomplete.setVisibility(View.VISIBLE);
        tvcomplete.setText("完成");
        tvcomplete.setOnClickListener(this);

        nameEV = (CleanableEditText) findViewById(R.id.nickname_etv);
        // A username equal to the text "null" is treated as no name and leaves the field empty;
        // otherwise the cursor goes to the end of the prefilled text.
        if (!user.username.equals("null")) {
            nameEV.setText(user.username);
            nameEV.setSelection(user.username.length());
        }


    }


    @Override
    public void onClick(View v) {
        // The base class gets the click first; only the toolbar text id is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_right_text:
                name = nameEV.getText().toString().trim();
                // Whitespace-only input trims to empty and only prompts for a name, so no request
                // is sent.
                if (name.length() != 0) {
                    modifname();
                } else {
                    showToast("请输入您的用户名");
                }
                break;


        }
    }

    private void modifname() {
        OkHttpUtils.post()
                .url(SystemUtils.getInterfaceFullAddressUrl("updateinfo"))
                .addParams("username", name)
                .addParams("id", user.id)
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "modifyUserName" + response);
                        modifyResult = Response.parseModifiPawResult(response);
                        // 0 shows the server's message. 2 means the login expired, so earlier
                        // activities are cleared and login opens. Any other value is success.
                        if (modifyResult.result == 0) {
                            showToast(modifyResult.msg);
                        } else if (modifyResult.result == 2) {
                            showToast(R.string.loginTimeOut);
                            ActivityStack.clearAllBefore();
                            changeActivity(LoginActivity.class);
                        } else {
                            modifSuccess();
                            showToast("修改成功");
                        }
                    }
                });
    }

    private void modifSuccess() {
        // Stores the submitted name under the "username" preference key before closing.
        SPUtils.saveString(this, "username", name);
        finish();
    }
}
