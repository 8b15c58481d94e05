/*
 * Binds one product to a recycled cell: spacing, picture size and image, title, price, an optional
 * panic countdown and a tap that opens ProductDetailActivity with the product's id. The price and
 * the timer both come from a single isPanicRunning check, so they agree within a bind. When a
 * countdown ends it marks the product's panic as over and refreshes the whole adapter, and the
 * next bind of that cell then shows the plain price with the timer hidden.
 */
package com.ixdelin.mobile.module.product.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.models.Product;
import com.squareup.picasso.Picasso;

/**
 * Fills a product cell (mproduct_item_product_small_one, _two or _big_one) and opens the product
 * when it is tapped. A running panic shows its price and the time left; when that runs out the
 * adapter is refreshed and the plain price shows again.
 */
public class ProductItemBinder {

    private Context context;
    /**
     * Refreshed whole when any cell's countdown ends, so every visible cell is bound again.
     */
    private RecyclerView.Adapter adapter;
    private ProductItemConfig config;
    /** Height of the cell's picture in dp, or a layout size such as MATCH_PARENT. */
    private int imageHeight;

    public ProductItemBinder(Context context, RecyclerView.Adapter adapter, ProductItemConfig config) {
        this.context = context;
        this.adapter = adapter;
        this.config = config;
    }

    /**
     * Must come before the first bind: left at 0, bind gives the picture a height of 0.
     */
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void bind(ProductViewHolder holder, final Product product) {
        int spacing = config.getSpacing();
        holder.itemView.setPadding(spacing, spacing, spacing, spacing);
        // A positive value is dp and gets converted, e.g. 150 becomes dpToPx(150); zero or below,
        // such as MATCH_PARENT, goes to the layout unchanged.
        holder.productImage.getLayoutParams().height = imageHeight > 0 ? PriceFormatter.dpToPx(context, imageHeight) : imageHeight;
        // The height asked of the image server is never negative: a layout constant such as
        // MATCH_PARENT sends 0.
        Picasso.with(context)
                .load(ImageUrlBuilder.buildUrl(context, product.getCoverIcon(), 0, Math.max(imageHeight, 0)))
                .placeholder(R.mipmap.def_item)
                .into(holder.productImage);
        holder.productTitle.setText(product.getTitle());

        boolean panic = product.isPanicRunning();
        holder.productPrice.setText(String.format(context.getString(R.string.product_price),
                PriceFormatter.formatPrice(panic ? product.getPanicPrice() : product.getPrice())));
        PriceFormatter.applyPriceStyle(holder.productPrice);
        holder.timerLayout.setVisibility(panic ? View.VISIBLE : View.GONE);
        if (panic) {
            // isPanicRunning held the clock below panicEnd, so the time left passed here is above
            // zero.
            holder.timerCountdown.start(product.getPanicEnd() - System.currentTimeMillis());
            holder.timerCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView v) {
                    // Status 2 makes isPanicRunning false from now on, so the rebind shows the
                    // plain price and hides the timer.
                    product.setPanicStatus(2);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", product.getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Every layout bound here must hold all five ids, as bind uses each field with no null check.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productTitle;
        TextView productPrice;
        View timerLayout;
        CountdownView timerCountdown;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productTitle = (TextView) itemView.findViewById(R.id.product_title);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            timerLayout = itemView.findViewById(R.id.timer_layout);
            timerCountdown = (CountdownView) itemView.findViewById(R.id.timer_countdown);
        }
    }
}
