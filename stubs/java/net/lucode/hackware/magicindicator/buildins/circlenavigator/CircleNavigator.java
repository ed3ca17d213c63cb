// Stand-in for MagicIndicator's CircleNavigator (net.lucode.hackware.magicindicator.buildins.circlenavigator),
// which no registry serves. This is a stand-in: one hollow circle per page (radius 3dp, stroke 1dp, 8dp
// apart, centred) and one filled circle at the current page, moving with the scroll offset.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CircleNavigator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float stroke;
    private final float spacing;
    private int circleCount;
    private int circleColor = Color.GRAY;
    private int position;
    private float positionOffset;

    /**
     * MagicIndicator's CircleNavigator has setRadius, setStrokeWidth and setCircleSpacing. Here
     * radius, stroke and spacing are fixed once the view is built, at 3dp, 1dp and 8dp of the
     * display density, and only the count and the colour can change later.
     */
    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        stroke = 1 * density;
        spacing = 8 * density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(rowWidth() + stroke) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius + stroke) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(centerX(left, i), cy, radius, paint);
        }
        int current = Math.min(Math.max(position, 0), circleCount - 1);
        float x = centerX(left, current);
        if (current + 1 < circleCount) {
            x += positionOffset * (centerX(left, current + 1) - x);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, cy, radius, paint);
    }

    private float rowWidth() {
        return circleCount <= 0 ? 0 : circleCount * 2 * radius + (circleCount - 1) * spacing;
    }

    private float centerX(float left, int index) {
        return left + radius + index * (2 * radius + spacing);
    }
}
