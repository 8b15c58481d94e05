package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SquareViewPager extends ViewPager {

    public SquareViewPager(Context context) {
        super(context);
    }

    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // Height is forced to the measured width, making the pager square; children are measured
        // with the width spec as their height spec too.
        int squareSize = getMeasuredWidth();
        setMeasuredDimension(squareSize, squareSize);
    }
}
