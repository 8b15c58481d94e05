// Stand-in for the Android support library class android.support.v4.app.ActivityCompat, written
// for this project: each call hands on to the framework's own permission call.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * These calls need API 23, while the support library also handles older levels.
 */
public class ActivityCompat {

    private ActivityCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
