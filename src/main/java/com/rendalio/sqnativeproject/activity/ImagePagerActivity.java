/*
 * Full-screen pager for review images. startImagePagerActivity packs the URL list, the start index
 * and the tapped thumbnail's size into the intent. onCreate builds a PagerAdapter that creates one
 * SimpleDraweeView per page and, for the start page only, animates it from thumbnail size up to
 * full size.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价图片全屏浏览, 从点击的那张开始.
 */
public class ImagePagerActivity extends BaseActivity {

    /**
     * 被点击缩略图的尺寸: 全屏浏览时该图从这个尺寸放大到全屏.
     */
    public static class ImageSize {
        /**
         * Thumbnail size in pixels; zero or negative in either dimension turns off the zoom-in.
         */
        private final int width, height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static void startImagePagerActivity(Context context, List<String> urls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes one.
        intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
        intent.putExtra("position", position);
        intent.putExtra("width", imageSize.width);
        intent.putExtra("height", imageSize.height);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        // Missing extras default to page 0 and a 0x0 size, which means no zoom.
        final int start = getIntent().getIntExtra("position", 0);
        final int width = getIntent().getIntExtra("width", 0), height = getIntent().getIntExtra("height", 0);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView view = new SimpleDraweeView(ImagePagerActivity.this);
                String url = urls.get(position);
                // Relative paths are resolved against the server address; any URL starting with
                // "http", including https, is used as is.
                view.setImageURI(Uri.parse(url.startsWith("http") ? url : SystemUtils.getFullAddressUrl(url)));
                // Added at MATCH_PARENT so that, after layout, getWidth and getHeight give the
                // page size used for the scale ratio.
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The check is by position, so the zoom also plays again if the start page is
                // recreated after being swiped out of the pager's cached range.
                if (position == start && width > 0 && height > 0) {
                    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                            // Removed first so the zoom is set up once and later layout passes
                            // don't reset the scale.
                            v.removeOnLayoutChangeListener(this);
                            // Starts at the thumbnail-to-page ratio, e.g. a 200 px thumbnail on a
                            // 1080 px page gives scaleX of about 0.185, then grows to 1 over 300
                            // ms.
                            v.setScaleX((float) width / v.getWidth());
                            v.setScaleY((float) height / v.getHeight());
                            v.animate().scaleX(1f).scaleY(1f).setDuration(300);
                        }
                    });
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages leaving the pager's cached range are removed; instantiateItem builds a new
                // view if they come back.
                container.removeView((View) object);
            }
        });
        // Opens at the tapped image instead of page 0.
        pager.setCurrentItem(start);
    }
}
