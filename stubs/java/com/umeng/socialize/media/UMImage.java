// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media), a share service that no registry
// serves. This is a stand-in: the shared image is not kept (nothing is shared from here).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /**
     * Keeps nothing here; the SDK's UMImage holds the image for sharing.
     */
    public UMImage(Context context, int resId) {
    }
}
