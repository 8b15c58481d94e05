/*
 * setCount and setSelectedPosition store state and request a redraw. onDraw lays the dots out
 * centred horizontally and sizes them from the view's height.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot filled. Positions of endless pagers
 * are taken modulo the count.
 */
public class Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selectedPosition;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelectedPosition(int position) {
        // Wraps positions from an endless pager, e.g. position 7 with 3 pages gives 1; with no
        // pages it stays 0.
        selectedPosition = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page or no pages shows no dots.
        if (count <= 1) {
            return;
        }
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        // The radius is a quarter of the height and the centres sit 3 radii apart. For example,
        // width 100, height 8 and count 3 give radius 2, gap 6 and a first centre at 44.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selectedPosition ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
