/*
 * Shows one message passed in through the intent and, if that message is still unread, reports it
 * to the server as read. onCreate binds the views before calling initUI, so contentTv and dateTv
 * are set when initContent writes to them. The message is read from the intent before initUI for
 * the same reason.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.model.BEMessage;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SPUtils;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 消息的内容是跳到这个界面
 */
public class MessageContentActivity extends BaseActivity {

    @Bind(R.id.msg_content)
    TextView contentTv;
    @Bind(R.id.msg_date_tv)
    TextView dateTv;
    private BEMessage message;
    private ResultBean resultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        // The extra under key "msg" must hold a BEMessage; initContent reads its fields directly,
        // so the activity expects this extra to be present.
        message = (BEMessage) getIntent().getSerializableExtra("msg");

        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText(getString(R.string.message));
        initContent();
    }

    private void initContent() {
        contentTv.setText(message.content);
        dateTv.setText(message.date);
        // flag 0 marks an unread message, and only then is the read-state request sent; a message
        // with any other flag makes no request.
        if (message.flag == 0) {
            doModifyReadState();
        }
    }

    /**
     * Posts the user id, message id, token and message type to the addreadmessage endpoint. The
     * reply is only logged and parsed, and the screen stays as it is whatever the result,
     * including on a network error.
     */
    private void doModifyReadState() {
        //0是未读，1是已读
        OkHttpUtils.post().url(SystemUtils.getInterfaceFullAddressUrl("addreadmessage"))
                .addParams("userid", SPUtils.readString(this, "user_id"))
                .addParams("message_id",String.valueOf(message.id))
                .addParams("tokenId", SPUtils.readString(this, "token"))
                .addParams("type", String.valueOf(message.messageType))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("OkHttpUtils", "modifyMessage" + response);
                resultBean = Response.parseNormalResult(response);
                if (resultBean.result == 1) {
                }
            }
        });
    }
}
