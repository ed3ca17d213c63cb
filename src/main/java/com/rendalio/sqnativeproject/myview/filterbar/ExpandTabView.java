/*
 * Shows a row of equally wide tabs, each tied to a filter view that drops down below the row in
 * one shared PopupWindow. setValue builds the tabs, the dividers and, for each tab, a container
 * that holds the filter view above a tinted mask. Tapping a tab opens its container. Tapping the
 * open tab or the mask, or calling onPressBack, dismisses it. selectedPosition tracks the open
 * tab, and the dismiss listener clears it, restores the tab color and calls hideMenu on filter
 * views that implement ViewBaseAction.
 */
package com.rendalio.sqnativeproject.myview.filterbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;

import java.util.ArrayList;

/**
 * 筛选标签栏：一排标签，点击某个标签在其下方展开对应的筛选 view，再点或按返回键收起。
 */
public class ExpandTabView extends LinearLayout {

    /**
     * These three lists are parallel and indexed by tab position: the tab label, the caller's
     * filter view and the container that wraps it.
     */
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private final ArrayList<View> popupViews = new ArrayList<>();
    private final ArrayList<LinearLayout> containers = new ArrayList<>();
    /**
     * Created on the first tab click and reused for every tab by swapping its content view.
     */
    private PopupWindow popupWindow;
    /** 当前展开的标签，-1 表示没有 */
    private int selectedPosition = -1;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 设置标签文字和对应的弹出 view（顺序一一对应）
     */
    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        // Each filter view gets half the screen height, for example 960 pixels on a
        // 1920-pixel-tall display; the mask takes whatever height the container has left.
        int popupHeight = getResources().getDisplayMetrics().heightPixels / 2;
        // viewArray needs at least as many entries as textArray because it is read at the same
        // index. Calling setValue again appends more tabs instead of replacing the existing ones.
        for (int i = 0; i < textArray.size(); i++) {
            // A divider 1 pixel wide and 20dp tall goes before every tab except the first.
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(getResources().getColor(R.color.colorLineSep));
                LayoutParams lineParams = new LayoutParams(1, dp(20));
                lineParams.gravity = Gravity.CENTER_VERTICAL;
                addView(line, lineParams);
            }
            TextView tab = new TextView(getContext());
            tab.setText(textArray.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(getResources().getColor(R.color.textColorMain2));
            tab.setPadding(dp(8), dp(12), dp(8), dp(12));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);

            // 弹出内容：筛选 view + 下方半透明遮罩（点击收起）
            View view = viewArray.get(i);
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(VERTICAL);
            container.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight));
            View mask = new View(getContext());
            // Half-transparent black; tapping it closes the popup the same way the back key does.
            mask.setBackgroundColor(0x80000000);
            mask.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPressBack();
                }
            });
            container.addView(mask, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            popupViews.add(view);
            containers.add(container);
        }
    }

    /**
     * position must be an existing tab index; otherwise get throws IndexOutOfBoundsException.
     */
    public void setTitle(String valueText, int position) {
        tabs.get(position).setText(valueText);
    }

    public String getTitle(int position) {
        return tabs.get(position).getText().toString();
    }

    /**
     * 有展开的标签时收起它并返回 true，否则返回 false
     */
    public boolean onPressBack() {
        // Dismissing fires the dismiss listener, which resets selectedPosition and the tab color.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    private void onTabClick(int position) {
        // Read before onPressBack because the dismiss listener sets selectedPosition to -1.
        // Clicking the open tab only closes it; clicking another tab closes the current one and
        // opens the new one.
        boolean sameTab = position == selectedPosition;
        onPressBack();
        if (!sameTab) {
            showPopup(position);
        }
    }

    private void showPopup(int position) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext());
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 不抢焦点，返回键交给界面的 onBackPressed（其中调用 onPressBack）
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (selectedPosition >= 0) {
                        tabs.get(selectedPosition).setTextColor(getResources().getColor(R.color.textColorMain2));
                        View view = popupViews.get(selectedPosition);
                        if (view instanceof ViewBaseAction) {
                            ((ViewBaseAction) view).hideMenu();
                        }
                    }
                    selectedPosition = -1;
                }
            });
        }
        // Set before showing so the dismiss listener knows which tab to reset.
        selectedPosition = position;
        tabs.get(position).setTextColor(getResources().getColor(R.color.colorMain));
        popupWindow.setContentView(containers.get(position));
        View view = popupViews.get(position);
        if (view instanceof ViewBaseAction) {
            ((ViewBaseAction) view).showMenu();
        }
        popupWindow.showAsDropDown(this);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; at density 3.0, dp(20) is 20 * 3 + 0.5 = 60.5, which
        // truncates to 60.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
