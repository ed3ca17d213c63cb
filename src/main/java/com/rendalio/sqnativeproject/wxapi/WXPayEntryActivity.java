/*
 * Overrides only onResp: a payment response goes to the static listener, if one is set, instead of
 * down the login path, and the screen then closes. Intent handling is inherited unchanged.
 */
package com.rendalio.sqnativeproject.wxapi;

import com.rendalio.sqnativeproject.net.MyWXPayCallbackListener;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果的入口: 与 WXEntryActivity 同样接收结果, 把它交给等待中的界面 (payCallbackListener).
 */
public class WXPayEntryActivity extends WXEntryActivity {
    /** 发起支付的界面在 sendReq 前设置, 销毁时清除 */
    public static MyWXPayCallbackListener payCallbackListener;

    @Override
    public void onResp(BaseResp resp) {
        if (payCallbackListener != null) {
            payCallbackListener.payResult(resp);
        }
        finish();
    }
}
