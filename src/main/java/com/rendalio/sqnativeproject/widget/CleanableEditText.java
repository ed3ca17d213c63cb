/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties itself when a tap ends over that icon. The icon comes from the
 * layout's drawableRight, or a default drawable when none is set. updateClearIcon puts it into the
 * slot or takes it out, and it runs at construction, after each text change and on each focus
 * change. onTouchEvent relies on the slot being filled only while the icon is showing.
 */
package com.rendalio.sqnativeproject.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.rendalio.sqnativeproject.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空。
 */
public class CleanableEditText extends EditText {

    private Drawable clearDrawable;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 布局里设置了 drawableRight 则用它作清除图标
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.base_ic_clear);
        }
        // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws with the drawable's current bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the icon's width measured left from the inner right edge, over the
            // full height. On a 300 px view with 10 px right padding and a 40 px icon, x from 250
            // to 290 clears the text.
            int right = getWidth() - getPaddingRight();
            int left = right - clearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
                // Returning true skips the EditText's own handling of this up event.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        if (clearDrawable == null) {
            return;
        }
        boolean visible = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The drawables are reset only when visibility actually changes, which avoids redrawing
        // them on every keystroke.
        if ((drawables[2] != null) != visible) {
            setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
        }
    }
}
