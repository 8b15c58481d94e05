/*
 * Shows two pages in a ViewPager with tabs: orders open to after-sale service, with a search row,
 * and the member's after-sale requests. Both pages are RecyclerViews built once in onCreate over
 * lists the activity owns. The two fetch methods refill those lists in place and notify the
 * adapters; onVisibilityChanged calls both, passing the last searched keyword. A failed fetch
 * shows a server-error toast and leaves the old rows.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.AfterSaleApplyAdapter;
import com.ixdelin.mobile.module.account.adapter.AfterSaleProgressAdapter;
import com.ixdelin.mobile.module.account.api.ApiResponses;
import com.ixdelin.mobile.module.account.api.OrderApi;
import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * After-sale service: the member's orders to ask it for (a search row first) and the member's
 * requests, as two tabs, both read again each time the screen shows.
 */
public class AfterSaleActivity extends BaseActivity {

    /**
     * Owned here and handed to the adapters; they are only cleared and refilled, never replaced,
     * so each adapter keeps seeing the current data.
     */
    private final List<Order> orders = new ArrayList<>();
    private final List<SaleServiceProgress> progresses = new ArrayList<>();
    private AfterSaleApplyAdapter applyAdapter;
    private AfterSaleProgressAdapter progressAdapter;
    /**
     * Starts empty, which per OrderApi asks for every open order; a search replaces it.
     */
    private String keyword = "";

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ac_activity_after_sale_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The pages are plain RecyclerViews built in code rather than inflated, each with a vertical
     * linear layout.
     */
    private RecyclerView createList(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * The token both authorizes and names the member whose orders are read.
     */
    private void getOrders(String keyword) {
        OrderApi.getInstance().getSaleServiceOrders(AccountManager.getInstance().getToken(this), keyword, new ApiResponses.ResponseCallback<MaxResponse<Order>>() {
            @Override
            public void onSuccess(MaxResponse<Order> response) {
                // Clear then addAll keeps the list object the adapter holds; a new list would
                // leave the adapter showing stale rows.
                orders.clear();
                orders.addAll(response.getResults());
                applyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                // On failure the earlier orders stay on screen.
                ToastUtils.showToast(AfterSaleActivity.this, R.string.server_error);
            }
        });
    }

    private void getProgresses() {
        OrderApi.getInstance().getSaleServices(AccountManager.getInstance().getToken(this), new ApiResponses.ResponseCallback<MaxResponse<SaleServiceProgress>>() {
            @Override
            public void onSuccess(MaxResponse<SaleServiceProgress> response) {
                // Same in-place refill as for orders, for the progress adapter's list.
                progresses.clear();
                progresses.addAll(response.getResults());
                progressAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(AfterSaleActivity.this, R.string.server_error);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_after_sale);
        initToolbar();
        // Storing the keyword makes later reloads on visibility repeat the same search instead of
        // falling back to all orders.
        applyAdapter = new AfterSaleApplyAdapter(orders, new AfterSaleApplyAdapter.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                AfterSaleActivity.this.keyword = keyword;
                getOrders(keyword);
            }
        });
        progressAdapter = new AfterSaleProgressAdapter(progresses);
        // Both pages are created once and kept in this array, so a page the pager removes is
        // re-added as the same view with its scroll state and adapter.
        final View[] pages = {createList(applyAdapter), createList(progressAdapter)};
        final int[] titles = {R.string.ac_activity_after_sale_tab_apply, R.string.ac_activity_after_sale_tab_progress};
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Always two pages, in the order of the titles array.
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view itself is the key object, which is why isViewFromObject compares
                // by identity.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detached from the container; the array still holds it for the next
                // instantiateItem.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // Nothing is reloaded when the screen is hidden; on showing, both requests start at once
        // and fill their pages independently.
        if (isVisible) {
            getOrders(keyword);
            getProgresses();
        }
    }
}
