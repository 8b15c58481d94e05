package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Short toasts and the app's log. Toasts without a context use the application context given to
 * init at start.
 */
public class ToastUtils {

    private static final String TAG = "ixdelin";
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so this static field never
        // holds an activity.
        appContext = context.getApplicationContext();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * init must have run first, since this toast uses the stored context.
     */
    public static void showMessage(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
