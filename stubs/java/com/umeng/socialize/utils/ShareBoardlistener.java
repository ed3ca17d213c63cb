// Stand-in for the Umeng share SDK's ShareBoardlistener (com.umeng.socialize.utils), a share service that
// no registry serves. This is a stand-in: called when a platform on the share board is tapped.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {

    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
