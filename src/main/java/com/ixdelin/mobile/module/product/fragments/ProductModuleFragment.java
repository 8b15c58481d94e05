/*
 * Builds the home tab's list and fills it from four server requests: the top banners, the middle
 * banners, the quick entries and the first page of products. The adapter is handed the fragment's
 * own four lists, and each reply is appended to the matching list in place before
 * notifyDataSetChanged, so the adapter sees it without being given anything new. A failed request
 * of any of the four ends in the same server-error toast through onLoadFailed.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.common.fragments.BaseFragment;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.ProductListAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.Quick;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the top banners, the quick entries, the middle banners and the newest products,
 * each loaded from the server into the list ProductListAdapter shows.
 */
public class ProductModuleFragment extends BaseFragment {

    /**
     * These four lists are shared by reference with the adapter; replacing one with a new list
     * instead of adding to it would leave the adapter showing the old one.
     */
    private List<NewBanner> banners = new ArrayList<>();
    private List<NewBanner> middleBanners = new ArrayList<>();
    private ArrayList<Quick> quicks = new ArrayList<>();
    private List<Product> products = new ArrayList<>();
    private ProductListAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mproduct_fragment_product_module, container, false);
        ((Toolbar) v.findViewById(R.id.toolbar)).setTitle(R.string.activity_main_tab_product);
        recyclerView = (RecyclerView) v.findViewById(R.id.product_module_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before the fetches below start, as every callback calls
        // adapter.notifyDataSetChanged().
        adapter = new ProductListAdapter(products, banners, middleBanners, quicks);
        recyclerView.setAdapter(adapter);

        ProductApi.getInstance().fetchBanners(0, new ListCallback<NewBanner>(banners));
        ProductApi.getInstance().fetchBanners(1, new ListCallback<NewBanner>(middleBanners));
        ProductApi.getInstance().fetchQuicks(new ListCallback<Quick>(quicks));
        // The first 20 products from offset 0, in "-onlineTime" order, which gives the newest
        // products the home tab shows.
        ProductApi.getInstance().fetchHomeProducts(0, 20, "-onlineTime", new ProductApi.Callback2<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> productMaxResponse) {
                // addAll rather than assignment keeps products the same list the adapter holds.
                products.addAll(productMaxResponse.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                onLoadFailed();
            }
        });
        return v;
    }

    /**
     * The banners' timers stop with the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.setAdapter(null);
    }

    /**
     * Tells the user that a list of the page failed to load.
     */
    @Override
    protected void onLoadFailed() {
        ToastUtils.showToast(getActivity(), R.string.server_error);
    }

    /**
     * Fills one of the adapter's lists with a reply and shows it.
     */
    private class ListCallback<T> implements ProductApi.Callback2<List<T>> {

        /**
         * The list this callback fills: banners for position 0, middleBanners for position 1, or
         * quicks, each the instance the adapter shows.
         */
        private List<T> list;

        ListCallback(List<T> list) {
            this.list = list;
        }

        @Override
        public void onSuccess(List<T> result) {
            list.addAll(result);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Throwable t) {
            onLoadFailed();
        }
    }
}
