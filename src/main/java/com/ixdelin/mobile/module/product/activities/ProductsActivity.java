/*
 * Lists the products of one category in a single column. The toolbar shows the title extra, or the
 * category id when no title is given. The adapter wraps a local list that the reply fills,
 * followed by a notify. Only one request is made, for the first 100 products.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.ProductGridAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a category: extras title and id (an int, or a String from a link), listed from
 * the server through ProductGridAdapter. A link without a title shows the category's id.
 */
public class ProductsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_page);
        // The id is read as an Object so both an int and a String extra work; an int 7 becomes
        // "7".
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        String categoryId = id == null ? null : String.valueOf(id);
        String title = getIntent().getStringExtra("title");
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(title != null ? title : String.format(getString(R.string.mproduct_activity_category_title), categoryId));
        final List<Product> products = new ArrayList<>();
        // The adapter keeps this list, so filling it and then notifying is enough to show the
        // reply.
        final ProductGridAdapter adapter = new ProductGridAdapter(products);
        // One column, to match the LinearLayoutManager below.
        adapter.setTwoColumn(false);
        RecyclerView list = (RecyclerView) findViewById(R.id.page_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Skip 0 and limit 100 in "-onlineTime" order; products past the first 100 are not loaded.
        ProductApi.getInstance().fetchCategoryProducts(categoryId, 0, 100, "-onlineTime", new ProductApi.Callback2<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> productMaxResponse) {
                products.addAll(productMaxResponse.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showToast(ProductsActivity.this, R.string.server_error);
            }
        });
    }
}
