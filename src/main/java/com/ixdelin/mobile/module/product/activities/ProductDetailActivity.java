/*
 * Loads one product by id and fills in the pictures pager, the title and the price. The buy button
 * gets its click handler only inside the success callback, so until the product loads (or if it
 * fails to load) pressing it does nothing. Buying sends a one-item ProductData list to
 * OrderConfirmActivity as a Serializable extra.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.ImagePagerAdapter;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;

/**
 * A product's page, opened with the product's id as extra "id": a String from this module, an int
 * from the order module's links. It shows the product's pictures, title and price from the server,
 * at its panic price while the panic runs; buy opens the order confirmation with one piece of it.
 */
public class ProductDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_product_detail);
        // The id is read as an Object so that both a String and an int extra work. String.valueOf
        // turns int 42 into "42". With no extras at all, the id is null.
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        String productId = id == null ? null : String.valueOf(id);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(String.format(getString(R.string.mproduct_activity_detail_title), productId));
        ProductApi.getInstance().fetchProduct(productId, new ProductApi.Callback2<Product>() {
            @Override
            public void onSuccess(final Product product) {
                ((ViewPager) findViewById(R.id.product_detail_pictures)).setAdapter(new ImagePagerAdapter(ProductDetailActivity.this, product.getPictures()));
                ((TextView) findViewById(R.id.product_detail_title)).setText(product.getTitle());
                TextView price = (TextView) findViewById(R.id.product_detail_price);
                // While the panic is running, the panic price is shown; otherwise the normal price
                // is shown.
                price.setText(String.format(getString(R.string.product_price), PriceFormatter.formatPrice(product.isPanicRunning() ? product.getPanicPrice() : product.getPrice())));
                // The style is applied after setText, so it acts on the finished price text.
                PriceFormatter.applyPriceStyle(price);
                findViewById(R.id.product_detail_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ProductData> products = new ArrayList<>();
                        // A purchase from this page is always one piece of the product.
                        products.add(new ProductData(product, 1));
                        Intent intent = new Intent(ProductDetailActivity.this, OrderConfirmActivity.class);
                        // ArrayList is Serializable, which matches the getSerializableExtra read
                        // in OrderConfirmActivity.
                        intent.putExtra("products", products);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure only a toast appears; the buy button keeps no listener.
                ToastUtils.showToast(ProductDetailActivity.this, R.string.mproduct_toast_product_error);
            }
        });
    }
}
