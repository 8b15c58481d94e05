/*
 * Lists the vouchers usable on one freight group of an order, as a single-choice list with the
 * group's current voucher ticked. The member's id is sent with the group's items, and a guest is
 * sent as "0". Tapping a row returns that voucher's id along with the unchanged product_position.
 * If the request fails, nothing is shown, and backing out returns RESULT_CANCELED, which the order
 * confirmation ignores.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;
import com.ixdelin.mobile.module.product.models.Voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * The vouchers for one freight group of an order: extras product_position (the group), voucher_id
 * (its voucher now) and products (its items). Started for a result by the order confirmation: the
 * tapped voucher goes back as voucher_id, with product_position.
 */
public class OrderVoucherListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_voucher_list);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.mproduct_activity_voucher_title);
        // With no signed-in member the id is empty, so "0" is sent in its place.
        String userId = AccountManager.getInstance().getUserId(this);
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        // The group's items arrive as a Parcelable list and are passed to the server as they are.
        ArrayList<ReqOrderFee.Item> items = getIntent().getParcelableArrayListExtra("products");
        ProductApi.getInstance().fetchVouchers(userId, items, new ProductApi.Callback2<List<Voucher>>() {
            @Override
            public void onSuccess(final List<Voucher> vouchers) {
                List<String> texts = new ArrayList<>();
                for (Voucher voucher : vouchers) {
                    // Each row shows the voucher's fee and its minimum price, both formatted by
                    // PriceFormatter.
                    texts.add(String.format(getString(R.string.mproduct_voucher_item), PriceFormatter.formatPrice(voucher.getFee()), PriceFormatter.formatPrice(voucher.getMinPrice())));
                }
                ListView list = (ListView) findViewById(R.id.voucher_list);
                // The single-choice layout gives each row a check mark that setItemChecked
                // controls.
                list.setAdapter(new ArrayAdapter<>(OrderVoucherListActivity.this, android.R.layout.simple_list_item_single_choice, texts));
                for (int i = 0; i < vouchers.size(); i++) {
                    // When no voucher_id extra was given, equals(null) is false, so no row is
                    // ticked.
                    list.setItemChecked(i, vouchers.get(i).getId().equals(getIntent().getStringExtra("voucher_id")));
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent data = new Intent();
                        // The row position indexes vouchers directly, because texts was built in
                        // the same order.
                        data.putExtra("voucher_id", vouchers.get(position).getId());
                        // The group index goes back unchanged, so the caller knows which group the
                        // voucher belongs to.
                        data.putExtra("product_position", getIntent().getIntExtra("product_position", 0));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                // The failure is only logged; the list stays empty and no result is set.
                ToastUtils.log("getVouchers throwable : " + t.getMessage());
            }
        });
    }
}
