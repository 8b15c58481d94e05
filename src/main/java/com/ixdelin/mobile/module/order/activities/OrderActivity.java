/*
 * Hosts the order list fragment in fragment_container under a toolbar whose back arrow closes the
 * activity, and passes visibility changes down to that fragment.
 */
package com.ixdelin.mobile.module.order.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.fragments.OrderFragment;

public class OrderActivity extends OrderBaseActivity {
    private OrderFragment orderFragment;

    /**
     * setDisplayHomeAsUpEnabled only shows the arrow; the navigation listener is what closes the
     * screen.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_main_tab_order);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Forwarded after the base handling; the fragment field stays null until onCreate sets it,
     * hence the check.
     */
    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (orderFragment != null) {
            orderFragment.onVisibilityChanged(isVisible);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_order);
        // On recreation the fragment manager restores the fragment, so none is added; the
        // restored one is taken instead.
        if (savedInstanceState == null) {
            orderFragment = new OrderFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, orderFragment).commit();
        } else {
            orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        // the toolbar is set up on the next message loop iteration
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initToolbar();
            }
        });
    }
}
