// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.MagicIndicator), which no registry serves.
// This is a stand-in: a FrameLayout that shows its CircleNavigator and forwards the ViewPager's page
// callbacks to it.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class MagicIndicator extends FrameLayout {

    private CircleNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CircleNavigator navigator) {
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        navigator.onPageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        navigator.onPageSelected(position);
    }

    /**
     * Ignored here; MagicIndicator forwards the state to its navigator.
     */
    public void onPageScrollStateChanged(int state) {
    }
}
