/*
 * Lays out review images in rows of three equal squares with a 4 dp gap, loading each one through
 * the application's shared image loader. setList rebuilds the children from a list of paths,
 * skipping blank and "null" entries. Each image keeps its original list index for the click
 * callback. onMeasure sizes the squares from the available width, and onLayout places child i at
 * column i % 3 and row i / 3.
 */
package com.rendalio.sqnativeproject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.utils.SystemUtils;

import java.util.List;

/**
 * 评价图片九宫格：每行 3 张正方形图片，跳过空地址。
 * 点击回调的 position 是图片在传入列表中的下标。
 */
public class MultiImageView extends ViewGroup {

    private static final int COLUMNS = 3;

    private final int gap;
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels: at density 3.0 the gap is 12 px.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setList(List<String> list) {
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);
            // Skipped entries leave holes in the indices: for ["a", "", "b"] two views are made,
            // and tapping the second reports position 2.
            if (path.trim().length() == 0 || path.equals("null")) {
                continue;
            }
            addView(createImageView(path.trim(), i));
        }
    }

    private ImageView createImageView(String path, final int position) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder shows until the loader delivers the bitmap.
        imageView.setImageResource(R.drawable.base_ic_menu_default);
        // 服务器给的是相对路径，已是完整地址的直接使用
        BEApplication.loader.display(imageView, path.startsWith("http://") || path.startsWith("https://")
                ? path : SystemUtils.getFullAddressUrl(path));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // With no children the view takes no height.
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        // Example: 330 px wide, no padding, 12 px gap gives (330 - 24) / 3 = 102 px per square.
        // Integer division can leave a few pixels unused on the right.
        int size = (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(size, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // Rounds up: 4 images make 2 rows, a height of 2 × 102 + 12 = 216 px plus vertical
        // padding.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows * size + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // The square size comes from the child's measured width, so layout depends on
            // onMeasure having run for the current children.
            int left = getPaddingLeft() + (i % COLUMNS) * (size + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (size + gap);
            child.layout(left, top, left + size, top + size);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
