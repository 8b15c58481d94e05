/*
 * Reads a snapshot of the cart from CartManager once in onCreate. Each item becomes a formatted
 * string in a simple list, and price times count is summed into the total. The same copied list
 * goes into the check-out intent, so items added to or removed from the cart after the screen
 * opens do not show here.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.utils.CartManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart: its lines (title, price, count) and their amount; check out opens the order
 * confirmation with them. An empty cart says so.
 */
public class CartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_cart);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.activity_main_tab_pcart);
        List<ProductData> items = CartManager.getInstance(this).getCartItems();
        // A null list from CartManager becomes an empty cart. The copy is an ArrayList, so it can
        // go into the intent as a Serializable extra.
        final ArrayList<ProductData> products = items == null ? new ArrayList<ProductData>() : new ArrayList<>(items);
        List<String> lines = new ArrayList<>();
        long amount = 0;
        for (ProductData product : products) {
            lines.add(String.format(getString(R.string.mproduct_cart_item), product.getTitle(), PriceFormatter.formatPrice(product.getPrice()), product.getCount()));
            // Prices are in cents, so items of 1250 × 2 and 300 × 1 sum to 2800, shown as 28.00.
            amount += product.getPrice() * product.getCount();
        }
        ListView list = (ListView) findViewById(R.id.cart_list);
        // The empty view takes the list's place when there are no items, and the bar below is
        // hidden in the same case.
        list.setEmptyView(findViewById(R.id.cart_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        ((TextView) findViewById(R.id.cart_total)).setText(String.format(getString(R.string.mproduct_cart_total), PriceFormatter.formatPrice(amount)));
        findViewById(R.id.cart_bar).setVisibility(products.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.cart_check_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, OrderConfirmActivity.class);
                intent.putExtra("products", products);
                startActivity(intent);
            }
        });
    }
}
