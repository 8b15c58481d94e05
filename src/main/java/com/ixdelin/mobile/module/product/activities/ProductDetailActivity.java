package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;

/**
 * A product's page, opened with the product's id as extra "id": a String from this module, an int
 * from the order module's links.
 */
public class ProductDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_page);
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        String productId = id == null ? null : String.valueOf(id);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(String.format(getString(R.string.mproduct_activity_detail_title), productId));
    }
}
