/*
 * Changes the login password. The user types the current password and the new one twice, and the
 * entries are checked against each other and against the password kept in SPUtils before the new
 * password is posted to the server. On success the stored password is replaced, so later checks on
 * this screen compare against the new value.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改密码界面
 * <p/>
 * 先判断原密码 然后 输入新密码  最后都完成时 才行
 */
public class ModifyPwdActivity extends BaseActivity {
    @Bind(R.id.old_pwd_input_etv)
    CleanableEditText oldPwdTv;
    @Bind(R.id.newpwd_one_input_etv)
    CleanableEditText pwdOneEtv;
    @Bind(R.id.newpwd_two_input_etv)
    CleanableEditText pwdTwoEtv;

    private Button saveButton;

    private ResultBean resultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        ButterKnife.bind(this);

        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText(R.string.modifyPwd);

        initButton();
    }

    private void initButton() {
        // The save button is found here rather than through ButterKnife, so this lookup must run
        // after setContentView in onCreate.
        saveButton = (Button) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            String oldPwdStr = oldPwdTv.getText().toString().trim();
            String newPwdOne = pwdOneEtv.getText().toString().trim();
            String newPwdTwo = pwdTwoEtv.getText().toString().trim();
            //先判断原密码 然后 输入新密码  最后都完成时 才行
            if (oldPwdStr.length() == 0) {
                showToast("请输入原密码！");
            } else {
                if (newPwdOne.length() != 0 && newPwdTwo.length() != 0) {
                    if (!newPwdOne.equals(newPwdTwo)) {
                        showToast("两次输入的密码不一致！");
                    } else if (!oldPwdStr.equals(SPUtils.readString(this, "password"))) {
                        showToast("原密码输入错误！");
                    } else {
                        //执行保存新密码
                        doSaveNewPwd(newPwdOne);
                    }
                } else {
                    showToast("新密码不能为空！");
                }
            }
        }
    }

    /**
     * 保存新密码
     *
     * @param newPwdOne 新密码
     */
    private void doSaveNewPwd(String newPwdOne) {
        // Sends the new password with the stored phone and the stored current password; the typed
        // old password has already been found equal to it in onClick.
        OkHttpUtils.post()
                .url(SystemUtils.getInterfaceFullAddressUrl("forgetpassword"))
                .addParams("newpassword", newPwdOne)
                .addParams("phone", SPUtils.readString(this, "phone"))
                .addParams("password", SPUtils.readString(this, "password"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "modifyPwd " + response);
                        resultBean = Response.parseNormalResult(response);
                        // Only result 0 counts as failure and shows the server's message. Any
                        // other value is treated as success: newPwdOne replaces the stored
                        // password, so the next comparison in onClick uses it, and the screen
                        // closes.
                        if (resultBean.result == 0) {
                            showToast(resultBean.msg);
                        } else {
                            showToast("修改成功！");
                            SPUtils.saveString(ModifyPwdActivity.this, "password", newPwdOne);
                            finish();
                        }
                    }
                });
    }
}
