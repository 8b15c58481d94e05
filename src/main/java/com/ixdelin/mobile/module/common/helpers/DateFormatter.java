/*
 * Formats epoch milliseconds with a new formatter each call, using the default locale and time
 * zone.
 */
package com.ixdelin.mobile.module.common.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
