/*
 * Collects trimmed feedback text and posts it with the saved user id and token. The server reply
 * either sends the user to login, or shows the server's message and closes the screen on success.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 意见反馈.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText contentEtv;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitleBack();
        setTitleText("意见反馈");
        contentEtv = (EditText) findViewById(R.id.feedback_etv);
        submitBtn = (Button) findViewById(R.id.feedback_btn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitBtn) {
            String content = contentEtv.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected locally without a request.
            if (content.length() == 0) {
                showToast("请输入反馈内容！");
            } else {
                submit(content);
            }
        }
    }

    private void submit(String content) {
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("feback"))
                .addParams("userid", SPUtils.readString(this, "user_id"))
                .addParams("content", content)
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "feback: " + response);
                ResultBean bean = Response.parsefeedResult(response);
                // Result 2 means the token expired: other recorded screens are cleared and login
                // opens, returning before the message toast.
                if (bean.result == 2) {
                    showToast(R.string.loginTimeOut);
                    ActivityStack.clearAllBefore();
                    changeActivity(LoginActivity.class);
                    return;
                }
                // The server's message is shown for both success and failure; only result 1 closes
                // the screen, so on any other result the text stays for resubmission.
                showToast(bean.msg);
                if (bean.result == 1) {
                    finish();
                }
            }
        });
    }
}
