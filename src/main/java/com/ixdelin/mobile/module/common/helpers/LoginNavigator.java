/*
 * Starts the sign-in screen from any kind of context.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.common.activities.SignInActivity;

public class LoginNavigator {

    /**
     * Opens the sign-in screen.
     */
    public static void navigateToLogin(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        // Outside an activity, for example from the application context, Android refuses to start
        // an activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
