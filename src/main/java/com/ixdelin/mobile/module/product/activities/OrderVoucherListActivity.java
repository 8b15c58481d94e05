package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;

/**
 * The vouchers for one freight group of an order: extras product_position (the group), voucher_id
 * (its voucher now) and products (its items). Started for a result by the order confirmation.
 */
public class OrderVoucherListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_page);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.mproduct_activity_voucher_title);
    }
}
