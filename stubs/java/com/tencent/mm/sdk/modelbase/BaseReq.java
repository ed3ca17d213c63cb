// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (the request base class);
// the SDK itself is served by no registry.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
