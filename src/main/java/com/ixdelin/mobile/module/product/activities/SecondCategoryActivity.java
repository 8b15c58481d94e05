/*
 * Shows a category's banners in one full-width row and its second categories three to a row below.
 * Two independent requests fill two lists that CategoryGridAdapter holds. Each reply notifies on
 * its own, so the banners and the grid can appear in either order. The toolbar uses the title
 * extra, or the category id when no title is given.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.CategoryGridAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.SecondCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The second-level categories of a category: extras title and id (an int, or a String from a
 * link). Its banners and shown second categories come from the server, as the category tab loads
 * them, into CategoryGridAdapter. A link without a title shows the category's id.
 */
public class SecondCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_page);
        // The id is read as an Object so both an int and a String extra work; String.valueOf gives
        // "7" for int 7.
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        String categoryId = id == null ? null : String.valueOf(id);
        String title = getIntent().getStringExtra("title");
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(title != null ? title : String.format(getString(R.string.mproduct_activity_category_title), categoryId));
        final List<NewBanner> banners = new ArrayList<>();
        final List<SecondCategory> categories = new ArrayList<>();
        // The adapter holds both lists, so each reply only adds to its list and then notifies.
        final CategoryGridAdapter adapter = new CategoryGridAdapter(this, banners, categories);
        // the banner row takes the whole width, a category one of 3 columns
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 spans all 3 columns and every other type spans 1. A row therefore
                // holds either the banner or three categories.
                return adapter.getItemViewType(position) == 0 ? 3 : 1;
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.page_list);
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(adapter);
        // The banners request takes the id as a String.
        ProductApi.getInstance().fetchSecondCategoryBanners(categoryId, new ProductApi.Callback2<List<NewBanner>>() {
            @Override
            public void onSuccess(List<NewBanner> newBanners) {
                banners.addAll(newBanners);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showToast(SecondCategoryActivity.this, R.string.server_error);
            }
        });
        // The categories request needs the id as an int, so the id must be numeric: a null or
        // non-numeric id makes Integer.valueOf throw. It fetches the first 100 in "+seq" order,
        // with status 0 passed as is.
        ProductApi.getInstance().fetchSecondCategories(Integer.valueOf(categoryId), 0, 100, 0, "+seq", new ProductApi.Callback2<MaxResponse<SecondCategory>>() {
            @Override
            public void onSuccess(MaxResponse<SecondCategory> secondCategoryMaxResponse) {
                categories.addAll(secondCategoryMaxResponse.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showToast(SecondCategoryActivity.this, R.string.server_error);
            }
        });
    }

    /**
     * The banner timer stops with the screen.
     */
    @Override
    protected void onDestroy() {
        // The list view can still be found here, because the content view is kept until the
        // activity is gone.
        super.onDestroy();
        ((RecyclerView) findViewById(R.id.page_list)).setAdapter(null);
    }
}
