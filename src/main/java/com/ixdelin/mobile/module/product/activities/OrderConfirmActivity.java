/*
 * Confirms an order for the given products and sends it to payment. OrderConfirmAdapter holds the
 * product groups, their fees, the address and the chosen vouchers, and it reports fee changes back
 * here through onOrderFeeChanged, which updates the total. The address is fetched only when a
 * token exists. Submit sends the adapter's fee list and groups. A successful reply starts
 * PayActivity with the bill number, the amount and a subject built from the products. When payment
 * returns under request 12, this screen finishes.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.LoginNavigator;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.OrderConfirmAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * The order confirmation for the products of extra "products" (ArrayList of ProductData): each
 * freight group priced by the server, to the signed-in member's address, and the amount to pay. A
 * voucher chosen in OrderVoucherListActivity (request 20) is applied to its group. Submit makes the
 * member's order and hands it to payment (request 12), as the order list pays; the screen closes
 * on the answer. A guest is sent to sign in.
 */
public class OrderConfirmActivity extends BaseActivity implements OrderConfirmAdapter.OrderFeeListener {

    /**
     * Holds the product groups, their fees and the chosen vouchers; submit reads its fee list and
     * groups.
     */
    private OrderConfirmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_order_confirm);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.mproduct_activity_order_confirm_title);
        // The "products" extra must be an ArrayList of ProductData, because it is cast without a
        // check; ProductDetailActivity sends a one-element list.
        adapter = new OrderConfirmAdapter(this, (ArrayList<ProductData>) getIntent().getSerializableExtra("products"));
        adapter.setListener(this);
        ((ListView) findViewById(R.id.order_confirm_list)).setAdapter(adapter);
        findViewById(R.id.order_confirm_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // a guest has no address on the server
        String token = AccountManager.getInstance().getToken(this);
        // With no token there is no address request, and the address view keeps its layout text.
        if (!TextUtils.isEmpty(token)) {
            ProductApi.getInstance().fetchAddress(token, new ProductApi.Callback2<Address>() {
                @Override
                public void onSuccess(Address address) {
                    ((TextView) findViewById(R.id.order_confirm_address)).setText(String.format(getString(R.string.mproduct_order_confirm_address), address.getStreet(), address.getBuilding()));
                    // The address is also handed to the adapter, alongside the text shown above.
                    adapter.setAddress(address);
                }

                @Override
                public void onFailure(Throwable t) {
                    // A failure is only logged, so the screen stays usable without an address.
                    ToastUtils.log("getAddress throwable : " + t.getMessage());
                }
            });
        }
    }

    @Override
    public void onOrderFeeChanged(OrderFee orderFee) {
        // A long sum adds up every item's real price. For example, items of 1200 and 300 give
        // 1500, which PriceFormatter then renders for the total.
        long toPay = 0;
        for (OrderFee.ItemsResult result : orderFee.getItemsResult()) {
            toPay += result.getRealPrice();
        }
        ((TextView) findViewById(R.id.order_confirm_total)).setText(String.format(getString(R.string.mproduct_order_confirm_total), PriceFormatter.formatPrice(toPay)));
    }

    private void submit() {
        String token = AccountManager.getInstance().getToken(this);
        // A guest goes to sign in without a request being sent; pressing submit again after
        // signing in runs the whole path.
        if (TextUtils.isEmpty(token)) {
            LoginNavigator.navigateToLogin(this);
            return;
        }
        ProductApi.getInstance().submitOrder(token, adapter.getFeeList(), adapter.getProductGroups(), new ProductApi.Callback2<JsonObject>() {
            @Override
            public void onSuccess(JsonObject order) {
                // Each product becomes its title followed by its count text, and they are joined
                // with commas. Two products give "A x1,B x2" in the shape of that string resource.
                List<String> items = new ArrayList<>();
                for (List<ProductData> group : adapter.getProductGroups()) {
                    for (ProductData product : group) {
                        items.add(product.getTitle() + " " + String.format(getString(R.string.activity_my_order_product_pay), product.getCount()));
                    }
                }
                Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
                // The reply must carry billNum and payPrice; those two fields become the order id
                // and price that PayActivity receives.
                intent.putExtra("order_id", order.get("billNum").getAsString());
                intent.putExtra("order_price", order.get("payPrice").getAsLong());
                intent.putExtra("order_subject", TextUtils.join(",", items));
                intent.putExtra("payType", 0);
                // Request code 12 is what onActivityResult checks to close this screen.
                startActivityForResult(intent, 12);
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showToast(OrderConfirmActivity.this, R.string.server_error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A voucher is applied only on RESULT_OK, so backing out of the voucher list leaves the
        // group's voucher as it was. product_position chooses the group and falls back to 0.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            adapter.setVoucherId(data.getStringExtra("voucher_id"), data.getIntExtra("product_position", 0));
        } else if (requestCode == 12) {
            finish();
        }
    }
}
