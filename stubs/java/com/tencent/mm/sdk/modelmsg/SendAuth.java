// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendAuth (the sign-in request);
// the SDK itself is served by no registry.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only the request is here; the SDK also has SendAuth.Resp, which carries the sign-in code.
 */
public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
