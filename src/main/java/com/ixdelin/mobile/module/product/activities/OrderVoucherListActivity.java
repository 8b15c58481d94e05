package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;

import java.util.ArrayList;

/**
 * The vouchers for one freight group of an order: extras product_position (the group), voucher_id
 * (its voucher now) and products (its items). Started for a result by the order confirmation.
 */
public class OrderVoucherListActivity extends BaseActivity {

    private int groupIndex;
    private String voucherId;
    private ArrayList<ReqOrderFee.Item> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_page);
        groupIndex = getIntent().getIntExtra("product_position", 0);
        voucherId = getIntent().getStringExtra("voucher_id");
        items = getIntent().getParcelableArrayListExtra("products");
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.mproduct_activity_voucher_title);
    }
}
