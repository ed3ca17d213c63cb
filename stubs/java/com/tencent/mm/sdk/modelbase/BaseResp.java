// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (the answer handed to the
// app's wxapi entry activities); the SDK itself is served by no registry.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    /**
     * Only two of the SDK's codes; the SDK also defines others, such as ERR_COMM (-1).
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String openId;
}
