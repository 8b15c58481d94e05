package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;

/**
 * The second-level categories of a category: extras title and id (an int, or a String from a
 * link). A link without a title shows the category's id.
 */
public class SecondCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_page);
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        String categoryId = id == null ? null : String.valueOf(id);
        String title = getIntent().getStringExtra("title");
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(title != null ? title : String.format(getString(R.string.mproduct_activity_category_title), categoryId));
    }
}
