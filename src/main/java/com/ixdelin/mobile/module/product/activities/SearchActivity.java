package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;

/**
 * Product search, starting from the words of extra "search" when a link gives them.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_page);
        String search = getIntent().hasExtra("search") ? getIntent().getStringExtra("search") : "";
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(String.format(getString(R.string.mproduct_activity_search_title), search));
    }
}
