// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view), a renderer that cannot start on this
// host. This is a stand-in: an ImageView whose setImageURI shows the drawable resource of a
// "res://<anything>/<resource id>" URI (the hierarchy's failure image when there is no such resource) and
// the hierarchy's placeholder image for any other URI; nothing is downloaded.
package com.facebook.drawee.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SimpleDraweeView extends ImageView {

    private GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy();
    private Uri uri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    /** Takes the hierarchy and shows the current URI again with its drawables. */
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        show();
    }

    @Override
    public void setImageURI(Uri uri) {
        this.uri = uri;
        show();
    }

    private void show() {
        if (uri != null && "res".equals(uri.getScheme())) {
            Drawable drawable;
            try {
                drawable = getContext().getDrawable(Integer.parseInt(uri.getLastPathSegment()));
            } catch (NumberFormatException | Resources.NotFoundException e) {
                drawable = hierarchy.getFailureImage();
            }
            setImageDrawable(drawable);
        } else {
            setImageDrawable(hierarchy.getPlaceholderImage());
        }
    }
}
