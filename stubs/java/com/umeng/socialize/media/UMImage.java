// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media), a share service that no registry
// serves. This is a stand-in: it only keeps the drawable resource id of the shared image.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
