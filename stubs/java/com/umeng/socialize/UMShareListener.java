// Stand-in for the Umeng share SDK's UMShareListener (com.umeng.socialize), a share service that no
// registry serves. This is a stand-in: the outcome of ShareAction.share(), on the main thread.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
