/*
 * Common base of the order module's activities, adding no behavior of its own to BaseActivity.
 */
package com.ixdelin.mobile.module.order.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class OrderBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
