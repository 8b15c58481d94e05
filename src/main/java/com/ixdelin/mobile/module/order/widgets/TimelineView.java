package com.ixdelin.mobile.module.order.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One row's part of a vertical timeline: its marker, with the line running up to the row before
 * and down to the row after. The first row has no line above it and the last none below.
 */
public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLY_ONE = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int markerSize;
    private Drawable marker;
    /**
     * Both lines are drawn until initViewType runs.
     */
    private boolean lineAbove = true;
    private boolean lineBelow = true;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 16 dp marker and 2 dp line: at density 2 these are 32 px and 4 px.
        markerSize = Math.round(16 * density);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
    }

    /**
     * The view type of the row at position among count rows, e.g. BEGIN for the first of several.
     */
    public static int getViewType(int position, int count) {
        // A single row is ONLY_ONE even at position 0; with 5 rows, 0 is BEGIN, 4 is END and 1 to
        // 3 are NORMAL.
        if (count == 1) {
            return ONLY_ONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == count - 1) {
            return END;
        }
        return NORMAL;
    }

    /**
     * Leaves out the line above a first row and the line below a last row.
     */
    public void initViewType(int viewType) {
        // ONLY_ONE draws neither line, only the marker.
        lineAbove = viewType == NORMAL || viewType == END;
        lineBelow = viewType == NORMAL || viewType == BEGIN;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        // The marker shrinks to fit the view's smaller side.
        int size = Math.min(markerSize, Math.min(getWidth(), getHeight()));
        // The lines stop at the marker's top and bottom edges, so they never cross it.
        int top = (getHeight() - size) / 2;
        if (lineAbove) {
            canvas.drawLine(centerX, 0, centerX, top, linePaint);
        }
        if (lineBelow) {
            canvas.drawLine(centerX, top + size, centerX, getHeight(), linePaint);
        }
        if (marker != null) {
            // The right edge is left + size rather than centerX + size / 2, so an odd size keeps
            // its full width: 33 stays 33, not 32.
            marker.setBounds(centerX - size / 2, top, centerX - size / 2 + size, top + size);
            marker.draw(canvas);
        }
    }
}
