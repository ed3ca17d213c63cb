package com.rendalio.sqnativeproject.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendalio.sqnativeproject.net.MyWXPayCallbackListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的入口: 把结果交给等待中的界面 (payCallbackListener).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /** 发起支付的界面在 sendReq 前设置, 销毁时清除 */
    public static MyWXPayCallbackListener payCallbackListener;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (payCallbackListener != null) {
            payCallbackListener.payResult(resp);
        }
        finish();
    }
}
