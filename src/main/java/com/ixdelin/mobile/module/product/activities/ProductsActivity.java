package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;

/**
 * The products of a category: extras title, id (an int, or a String from a link), recommend,
 * banner and seq. A link without a title shows the category's id.
 */
public class ProductsActivity extends BaseActivity {

    private String categoryId;
    private boolean recommend;
    private boolean banner;
    private int seq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_page);
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        categoryId = id == null ? null : String.valueOf(id);
        recommend = getIntent().getBooleanExtra("recommend", false);
        banner = getIntent().getBooleanExtra("banner", false);
        seq = getIntent().getIntExtra("seq", 0);
        String title = getIntent().getStringExtra("title");
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(title != null ? title : String.format(getString(R.string.mproduct_activity_category_title), categoryId));
    }
}
