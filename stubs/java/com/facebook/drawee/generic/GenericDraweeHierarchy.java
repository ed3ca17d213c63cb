// Stand-in for Fresco's GenericDraweeHierarchy (com.facebook.drawee.generic). This is a stand-in: it only
// holds the placeholder and the failure drawables that a SimpleDraweeView shows.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchy {

    private Drawable placeholderImage;
    private Drawable failureImage;

    public void setPlaceholderImage(Drawable drawable) {
        placeholderImage = drawable;
    }

    public void setFailureImage(Drawable drawable) {
        failureImage = drawable;
    }

    public Drawable getPlaceholderImage() {
        return placeholderImage;
    }

    public Drawable getFailureImage() {
        return failureImage;
    }
}
