/*
 * Full-screen introduction. One full-size ImageView per drawable in ids goes into a ViewPager, and
 * a circle indicator with the same count follows the pager's scroll and selection events. The
 * start button appears on the last page; tapping it finishes this screen, calls
 * ActivityStack.clearAllBefore and opens LoginActivity.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.utils.ActivityStack;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class GuideActivity extends BaseActivity {
    // 当前页号
    private int curPos = 0;
    /**
     * Page index from the previous selection. It is used to hide the start button only when
     * leaving the last page.
     */
    private ViewPager mViewPage;
    private ImageView startBtn;
    private GuidePagerAdapter adapter;
    /**
     * Pages built once in initView, one per entry of ids and in the same order. The adapter hands
     * out these same view objects.
     */
    private List<View> guides = new ArrayList<View>();
    // 图片资源
    int[] ids = {R.drawable.guide_1,R.drawable.guide_1};


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature and full-screen flag are set before super.onCreate and
        // setContentView, since window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        final MagicIndicator magic_indicator11 = (MagicIndicator) findViewById(R.id.magic_indicator11);
        CircleNavigator circleNavigator = new CircleNavigator(this);
        // The dot count comes from ids, so adding an image to ids adds both a page and a dot.
        circleNavigator.setCircleCount(ids.length);
        circleNavigator.setCircleColor(getResources().getColor(R.color.colorMain));
        magic_indicator11.setNavigator(circleNavigator);

        mViewPage = (ViewPager) findViewById(R.id.viewPage);
        startBtn = (ImageView) findViewById(R.id.startBtn);
        // 为每个图片资源创建一个ImageView放入列表guides中
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(ids[i]);
            iv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            guides.add(iv);
        }
        adapter = new GuidePagerAdapter();
        mViewPage.setAdapter(adapter);

        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magic_indicator11.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // With as many pages as ids, position is already in range and the modulo leaves it
                // unchanged. For example, with two images, selecting page 1 shows the button.
                int pos = position % ids.length;

                if (pos == ids.length - 1) {
                    startBtn.setVisibility(View.VISIBLE);
                } else if (curPos == ids.length - 1) {
                    startBtn.setVisibility(View.GONE);
                }

                curPos = pos;
                magic_indicator11.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                magic_indicator11.onPageScrollStateChanged(state);
            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                ActivityStack.clearAllBefore();
                startActivity(new Intent(GuideActivity.this,LoginActivity.class));
            }
        });
    }
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is identified by its view itself, since instantiateItem returns the view it
            // added.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(guides.get(position % guides.size()));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(guides.get(position), 0);
            return guides.get(position);
        }
    }
}
