/*
 * Draws progress as a stroked 5-pixel-tall rectangle along the top edge of the view, using its own
 * 0–100 progress field instead of the ProgressBar's drawing.
 */
package com.ixdelin.mobile.module.order.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ProgressBar;

import com.ixdelin.mobile.module.order.ResIds;

public class LineProgressBar extends ProgressBar {
    private Paint paint;
    /**
     * Starting at 1 gives a sliver one percent of the width before any progress is set.
     */
    private int progress = 1;
    private static final int[] EMPTY_ARRAY = new int[0];

    public LineProgressBar(Context context){
        super(context);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(ResIds.ColorRes.color_primary_selected));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps small values from truncating: a 300-pixel view at 40
        // gives 300*40/100 = 120 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100, 5, paint);
    }

    @Override
    public void setProgress(int progress) {
        // Doesn't call the superclass, so only this field drives the drawing; invalidate makes
        // onDraw run again with the new value.
        this.progress = progress;
        invalidate();
    }

}
