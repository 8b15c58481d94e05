/*
 * Searches products by the text in the input field and shows them in a single column. The field
 * starts with the search extra and onCreate searches once with it. After that, the button and the
 * keyboard's Search action both run the same search. Each reply replaces the list the adapter
 * holds. When searches overlap, the list shows whichever reply arrives last.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
 * Product search, starting from the words of extra "search" when a link gives them: the products
 * whose title holds the words of the field, through ProductGridAdapter. An empty field searches
 * nothing. The keyboard's Search key searches as the button does.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Shared with the adapter; every successful search replaces its contents.
     */
    private List<Product> products = new ArrayList<>();
    private ProductGridAdapter adapter;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_search);
        // Without the extra, the search is empty, so the title shows an empty query and the first
        // search sends nothing.
        String search = getIntent().hasExtra("search") ? getIntent().getStringExtra("search") : "";
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(String.format(getString(R.string.mproduct_activity_search_title), search));
        adapter = new ProductGridAdapter(products);
        adapter.setTwoColumn(false);
        RecyclerView list = (RecyclerView) findViewById(R.id.page_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        searchInput = (EditText) findViewById(R.id.search_input);
        // The field is filled before the search at the end of onCreate, which reads the field
        // rather than the extra.
        searchInput.setText(search);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed, as on the after-sale search row.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                // Returning false leaves other editor actions to their default handling.
                return false;
            }
        });
        // The first search uses the text from the extra; with no extra it returns without a
        // request.
        search();
    }

    private void search() {
        // Trimming means input of only spaces becomes empty and sends nothing.
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Skip 0 and limit 100 in "-onlineTime" order; no further pages are fetched.
        ProductApi.getInstance().searchProducts(keyword, 0, 100, "-onlineTime", new ProductApi.Callback2<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> productMaxResponse) {
                // Clearing before adding makes a new result replace the old one instead of adding
                // to it.
                products.clear();
                products.addAll(productMaxResponse.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the previous results stay in the list.
                ToastUtils.showToast(SearchActivity.this, R.string.server_error);
            }
        });
    }
}
