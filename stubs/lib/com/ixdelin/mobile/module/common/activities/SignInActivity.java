/*
 * Stand-in for the account module's sign-in screen; sign-in services are not rebuilt here. It
 * says so and signs nobody in: sessions come from AccountManager's own storage.
 */
package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Sign-in is not available in this build.");
        setContentView(text);
    }
}
