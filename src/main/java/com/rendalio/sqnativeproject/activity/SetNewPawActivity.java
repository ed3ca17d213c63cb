/*
 * Collects and checks a new password, then sends it to the forgetpassword endpoint with the phone
 * and code extras from the starting intent. A button click runs findpaw, which checks the fields
 * in order and calls modifyPwd only when all checks pass. A successful response clears the saved
 * password and closes the screen.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.utils.Validates;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 设置新密码.
 * <p/>
 */
public class SetNewPawActivity extends BaseActivity {
    private Button btn;
    private CleanableEditText newpaw;
    private CleanableEditText comfipaw;
    private String pwd;
    private String comfpaw;
    private String phoneNum;
    private ResultBean modifyResult;
    private View focusView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_paw);
        // The phone number supplied by the launching screen, sent unchanged in the reset request.
        phoneNum = getIntent().getStringExtra("phone");
        initUI();
    }

    /**
     * 初始化UI界面.
     */
    private void initUI() {
        initTitleBack();
        setTitleText("设置新密码");
        btn = (Button) findViewById(R.id.set_paw_btn);
        newpaw = (CleanableEditText) findViewById(R.id.inputnew_pwd_etv);
        comfipaw = (CleanableEditText) findViewById(R.id.inputcomfi_pwd_etv);

        btn.setOnClickListener(this);
    }

    /**
     * 响应事件.
     *
     * @param v 控件对象
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn) {
            findpaw();
        }
    }

    private void findpaw() {
        comfpaw = comfipaw.getText().toString().trim();
        pwd = newpaw.getText().toString().trim();
        // Checks stop at the first failure: empty, then length and characters, then a match with
        // the confirmation field. The first two failures focus the new-password field.
        if ((pwd.length() == 0 || pwd == null)) {
            focusView = newpaw;
            focusView.requestFocus();
            showToast("新密码不能为空！");
        } else if (!isPasswordVaild(pwd)) {
            focusView = newpaw;
            focusView.requestFocus();
        } else if (!pwd.equals(comfpaw)) {
            showToast("两次密码不一致");
        } else {
            modifyPwd();
        }
    }

    /**
     * 修改密码.
     */
    private void modifyPwd() {
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("forgetpassword"))
                .addParams("phone", phoneNum)
                .addParams("newpassword", pwd)
                .addParams("code", getIntent().getStringExtra("code"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(R.string.netError);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", " setNewPwd:  " + response);
                modifyResult = Response.parseModifiPawResult(response);
                // A result of 0 reports failure with the server's msg; any other value is taken as
                // success.
                if (modifyResult.result == 0) {
                    showToast(modifyResult.msg);
                } else {//修改成功
                    modifpawSuccess();
                }
            }
        });
    }

    /**
     * 修改密码成功后返回.
     */
    private void modifpawSuccess() {
        showToast("设置成功！");
        // After the change, the stored password is overwritten with an empty string.
        SPUtils.saveString(this, "password", "");
        finish();
    }

    /**
     * 判断密码是否有效.
     *
     * @param password 待检测的密码
     * @return 密码是否有效
     */
    private boolean isPasswordVaild(String password) {
        // Accepts 6 to 18 characters inclusive that Validates does not flag. For example, 5
        // characters fails the first test and 19 fails the second. Each rejection shows its own
        // toast, so callers only need the boolean.
        if (password.length() < 6) {
            showToast("请输入大于6位的密码！");
        } else if (password.length() > 18) {
            showToast("请输入小于18位的密码！");
        } else if (Validates.isContainsOtherChar(password)) {
            showToast("密码不能包含特殊字符！");
        } else {
            return true;
        }
        return false;
    }
}
