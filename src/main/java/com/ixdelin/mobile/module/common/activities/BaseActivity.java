package com.ixdelin.mobile.module.common.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Subclasses hear when the screen comes into and out of view.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        onVisibilityChanged(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onVisibilityChanged(false);
    }

    /**
     * Called after super in onResume with true and in onPause with false. A screen that is paused
     * but still partly drawn counts as not visible.
     */
    protected void onVisibilityChanged(boolean isVisible) {
    }
}
