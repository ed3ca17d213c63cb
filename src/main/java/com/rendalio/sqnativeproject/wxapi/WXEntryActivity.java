/*
 * Receives the WeChat SDK's callback Intent and lets the SDK dispatch it to onResp. On success it
 * reopens LoginActivity with the returned open id, then closes itself. Intents the SDK does not
 * handle end the activity straight away.
 */
package com.rendalio.sqnativeproject.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendalio.sqnativeproject.activity.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权结果的入口: 把 open id 交回 LoginActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored Intent keeps getIntent in step with the latest delivery before the
        // SDK handles it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, LoginActivity.class);
            // When a login screen is already in the stack, CLEAR_TOP with SINGLE_TOP brings that
            // instance back and delivers the open id to its onNewIntent instead of creating a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(LoginActivity.EXTRA_OPEN_ID, resp.openId);
            startActivity(intent);
        }
        // Finishes on every response, successful or not.
        finish();
    }
}
