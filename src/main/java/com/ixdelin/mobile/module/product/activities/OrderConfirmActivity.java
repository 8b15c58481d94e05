package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.OrderConfirmAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;

/**
 * The order confirmation for the products of extra "products" (ArrayList of ProductData): each
 * freight group priced by the server, to the signed-in member's address. A voucher chosen in
 * OrderVoucherListActivity (request 20) is applied to its group.
 */
public class OrderConfirmActivity extends BaseActivity {

    private OrderConfirmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_order_confirm);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.mproduct_activity_order_confirm_title);
        adapter = new OrderConfirmAdapter(this, (ArrayList<ProductData>) getIntent().getSerializableExtra("products"));
        ((ListView) findViewById(R.id.order_confirm_list)).setAdapter(adapter);
        // a guest has no address on the server
        String token = AccountManager.getInstance().getToken(this);
        if (!TextUtils.isEmpty(token)) {
            ProductApi.getInstance().fetchAddress(token, new ProductApi.Callback2<Address>() {
                @Override
                public void onSuccess(Address address) {
                    ((TextView) findViewById(R.id.order_confirm_address)).setText(String.format(getString(R.string.mproduct_order_confirm_address), address.getStreet(), address.getBuilding()));
                    adapter.setAddress(address);
                }

                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.log("getAddress throwable : " + t.getMessage());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            adapter.setVoucherId2(data.getStringExtra("voucher_id"), data.getIntExtra("product_position", 0));
        }
    }
}
