/*
 * Callback contract through which a WeChat payment response reaches a listener.
 */
package com.rendalio.sqnativeproject.net;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface MyWXPayCallbackListener {

    public void payResult(BaseResp resp);

}
