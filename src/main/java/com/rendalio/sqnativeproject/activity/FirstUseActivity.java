/*
 * Entry screen with two choices. The login button calls ActivityStack.clearAllBefore, opens
 * LoginActivity and finishes this screen, while the register button opens UserRegisteActivity on
 * top of it.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.utils.ActivityStack;

public class FirstUseActivity extends BaseActivity {

    @Bind(R.id.login_btn)
    Button loginBtn;
    @Bind(R.id.registe_btn)
    Button registeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_use);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        initButton();
    }

    private void initButton() {
        loginBtn.setOnClickListener(this);
        registeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference, not by id. The register path keeps this screen open,
        // so Back returns to it.
        if (v == loginBtn) {
            ActivityStack.clearAllBefore();
            changeActivity(LoginActivity.class);
            finish();
        } else if (v == registeBtn) {
            changeActivity(UserRegisteActivity.class);
        }
    }
}
