/*
 * Lets a user rate a consumption record with stars and text and posts the rating to the addassess
 * interface. onCreate binds the rating bar, text box and submit button. onClick refuses empty text
 * and otherwise calls submit. submit reads the user id and token from SPUtils and the business id
 * and order number from the launching Intent. The server's result code decides the outcome: 1
 * closes the screen, 2 sends the user back to login, and any other code shows the server's
 * message.
 */
package com.rendalio.sqnativeproject.talk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.activity.BaseActivity;
import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.ActivityStack;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 评价一笔消费 (从消费记录进入, 带 business_id 和 orderNum).
 */
public class AddEvaluateActivity extends BaseActivity {
    private RatingBar ratingBar;
    private EditText contentEtv;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_evaluate);
        initTitleBack();
        setTitleText("评价");
        ratingBar = (RatingBar) findViewById(R.id.add_evaluate_ratingbar);
        contentEtv = (EditText) findViewById(R.id.add_evaluate_etv);
        submitBtn = (Button) findViewById(R.id.add_evaluate_btn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitBtn) {
            // Trimming first means text made only of spaces counts as empty, so it gets the prompt
            // and no request is sent.
            String content = contentEtv.getText().toString().trim();
            if (content.length() == 0) {
                showToast("请输入评价内容！");
            } else {
                submit(content);
            }
        }
    }

    private void submit(String content) {
        // The star rating is cast to int, so half stars are dropped: 3.5 stars is sent as score 3.
        // getStringExtra gives null for either extra the launching Intent did not carry.
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("addassess"))
                .addParams("userid", SPUtils.readString(this, "user_id"))
                .addParams("busid", getIntent().getStringExtra("business_id"))
                .addParams("ordernum", getIntent().getStringExtra("orderNum"))
                .addParams("score", String.valueOf((int) ratingBar.getRating()))
                .addParams("content", content)
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "addassess: " + response);
                ResultBean bean = Response.parseNormalResult(response);
                if (bean.result == 1) {
                    showToast("评价成功！");
                    finish();
                } else if (bean.result == 2) {
                    showToast(R.string.loginTimeOut);
                    // Closes every screen recorded in ActivityStack before login opens, so the
                    // back button cannot return to recorded screens of the expired session.
                    ActivityStack.clearAllBefore();
                    changeActivity(LoginActivity.class);
                } else {
                    showToast(bean.msg);
                }
            }
        });
    }
}
