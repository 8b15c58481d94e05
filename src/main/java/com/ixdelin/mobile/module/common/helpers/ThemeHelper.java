/*
 * Reads the single-choice item layout that the theme's AppCompat alertDialogStyle specifies, and
 * returns 0 when the style sets none.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeHelper {

    public static int getSingleChoiceItemLayout(Context context) {
        TypedArray a = context.obtainStyledAttributes(null, android.support.v7.appcompat.R.styleable.AlertDialog, android.support.v7.appcompat.R.attr.alertDialogStyle, 0);
        int singleChoiceItemLayout = a.getResourceId(android.support.v7.appcompat.R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        // The TypedArray is recycled once its one value is read.
        a.recycle();
        return singleChoiceItemLayout;
    }

}
