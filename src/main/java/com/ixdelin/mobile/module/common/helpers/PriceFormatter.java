package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

/**
 * Prices (in cents) as text, their style, and the screen sizes the layouts are computed from.
 */
public class PriceFormatter {

    public static final char CURRENCY = '\u00a5';

    /**
     * 1250 cents gives "12.50".
     */
    public static String formatPrice(long cents) {
        // Locale.US keeps a dot as the decimal mark on every device: 1250 gives "12.50" and -5
        // gives "-0.05".
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /**
     * Draws every currency sign in the view's text smaller than the figures beside it.
     */
    public static void applyPriceStyle(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == CURRENCY) {
                // Each sign is drawn at three quarters of the text size, and the span covers only
                // that one character.
                text.setSpan(new RelativeSizeSpan(0.75f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
