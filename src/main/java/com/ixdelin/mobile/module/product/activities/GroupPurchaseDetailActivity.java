/*
 * Shows one group purchase above a list of recent products, using two server requests that
 * onCreate starts together. Their replies may arrive in either order. The adapter is made only
 * when the group arrives, and it is given the products list this activity keeps: products that
 * came first appear with the group, and products that come later are shown through a notify. When
 * asked for, the share sheet opens only after the group has loaded, since it needs the product's
 * title.
 */
package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.ShareHelper;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.GroupPurchaseAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.Product;

import java.util.ArrayList;

/**
 * A group of a group purchase, opened by the link module.product.group.detail with the int extras
 * group_id and product_id: the group's product, people and status, and below them the newest
 * products. Extra show_share_dialog opens the share for the group once it is loaded.
 */
public class GroupPurchaseDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Stays null until the group reply arrives; loadRecommendedProducts checks for that before
     * notifying.
     */
    private GroupPurchaseAdapter groupPurchaseAdapter;
    /**
     * Handed to the adapter, which keeps this list, so products that arrive after the group only
     * need a notify.
     */
    private ArrayList<Product> products = new ArrayList<>();

    /**
     * The toolbar's up arrow closes the screen, the same as going back.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mproduct_activity_group_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadGroupPurchase() {
        // A missing extra reads as 0, and that value is sent to the server unchanged.
        final int productId = getIntent().getIntExtra("product_id", 0);
        final int groupId = getIntent().getIntExtra("group_id", 0);
        ProductApi.getInstance().fetchGroupPurchase(productId, groupId, new ProductApi.Callback2<GroupPurchase>() {
            @Override
            public void onSuccess(GroupPurchase groupPurchase) {
                // The adapter takes the shared products list, so any products already added by an
                // earlier reply are shown at once.
                groupPurchaseAdapter = new GroupPurchaseAdapter(groupPurchase, products);
                recyclerView.setAdapter(groupPurchaseAdapter);
                // The share is offered only on success, because it needs the group's product
                // title.
                if (getIntent().getBooleanExtra("show_share_dialog", false)) {
                    // The link is the default share URL followed by /group/, the product id and
                    // the group id, so product 5 and group 12 give "<default>/group/5/12".
                    ShareHelper.shareContent(GroupPurchaseDetailActivity.this, new ShareContent(groupPurchase.getProductTitle(),
                            ShareHelper.getDefaultShareUrl(GroupPurchaseDetailActivity.this) + "/group/" + productId + "/" + groupId));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // No adapter is set after this, so products that arrive later stay in the list but
                // are not shown.
                ToastUtils.showToast(GroupPurchaseDetailActivity.this, R.string.server_error);
            }
        });
    }

    /**
     * When the request fails, the group is shown alone.
     */
    private void loadRecommendedProducts() {
        // The first 10 home products, from skip 0, in "-onlineTime" order.
        ProductApi.getInstance().fetchHomeProducts(0, 10, "-onlineTime", new ProductApi.Callback2<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> productMaxResponse) {
                products.addAll(productMaxResponse.getResults());
                // If the group has not arrived yet, the products wait in the list until the
                // adapter is made.
                if (groupPurchaseAdapter != null) {
                    groupPurchaseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_group_purchase);
        initToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.group_purchase_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The two loads run side by side; neither waits for the other.
        loadGroupPurchase();
        loadRecommendedProducts();
    }
}
