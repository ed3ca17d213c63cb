/*
 * Starts recovery of the payment password by checking the typed phone number against the one
 * stored under "phone" in SPUtils. It opens FindPayPwdActivity with that number and finishes only
 * when a stored number exists, equals the trimmed input exactly and passes Validates.isMobile.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.Validates;

public class ForgetPayPwdActivity extends BaseActivity {
    @Bind(R.id.forget_btn)
    Button forgetbtn;
    @Bind(R.id.phone_etv)
    EditText etphone;
    String phone;
    private View focusView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {

        initTitleBack();
        setTitleText(R.string.findpaw);
        forgetbtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forget_btn:
                String boundPhone=SPUtils.readString(this,"phone");
                // A stored value of "null" or an empty string both count as no bound phone, and
                // the check stops before the input is read.
                if (  boundPhone.equals("null")||boundPhone.equals("")){
                    showToast("该账号未绑定手机号，请先绑定手机号！");
                    return;
                }
                phone = etphone.getText().toString().trim();
                if (!boundPhone.equals(phone)){
                    showToast("输入的手机号，不是该账号绑定的手机号！");
                    return;
                }
                // The input must already equal the stored number, so this check fails only when
                // the stored number itself is not a valid mobile; focus then moves to the input.
                if( !Validates.isMobile(phone)) {
                    focusView = etphone;
                    focusView.requestFocus();
                    showToast(R.string.phoneInputNotLegal);
                }else {
                    changeActivity(FindPayPwdActivity.class,"phone",phone);
                    finish();
                }

                break;
        }

    }
}
