/*
 * Binds a list of product records to rows, accepting either ProductData or Item objects and
 * reading the same kinds of fields from each into one row layout. getView copies the fields of
 * whichever type it finds into local values and then fills the cached views from them, so the rest
 * of the binding doesn't depend on the source type. Tapping a row opens the product detail screen
 * for that product's id.
 */
package com.ixdelin.mobile.module.order.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.helpers.ProductIntentFactory;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.models.Item;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Elements are expected to be ProductData or Item; for any other element getView returns null
     * instead of a view.
     */
    private ArrayList<?> items;

    public ProductListAdapter(Context context, ArrayList<?> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.morder_item_order_product, parent, false);
            vh = new ProductViewHolder();
            vh.iconView = (ImageView) convertView.findViewById(R.id.item_order_product_icon);
            vh.titleView = (TextView) convertView.findViewById(R.id.item_order_product_title);
            vh.countView = (TextView) convertView.findViewById(R.id.item_order_product_no);
            vh.priceView = (TextView) convertView.findViewById(R.id.item_order_product_price);
            vh.labelView = (TextView) convertView.findViewById(R.id.product_label);
            vh.attrView = (TextView) convertView.findViewById(R.id.item_order_product_attr);
            vh.groupTagView = (ImageView) convertView.findViewById(R.id.item_order_product_group_tag);
            convertView.setTag(vh);
        } else {
            vh = (ProductViewHolder) convertView.getTag();
        }

        // These defaults stand in for fields one type lacks: an Item never sets a label, so its
        // label view is hidden, and ProductData never sets a group id, so its group tag is hidden.
        String productIdStr = "";
        String iconUrl, title, attr="", label="";
        int count = 0;
        long price = 0;
        int groupId = 0;
        Object object = items.get(position);
        if (object instanceof ProductData) {
            ProductData productData = (ProductData) object;
            iconUrl = productData.getImageUrl();
            title = productData.getTitle();
            count = productData.getCount();
            // ProductData holds a unit price, so the row shows the line total; a price of 500 with
            // a count of 3 passes 1500 to formatPrice.
            price = productData.getPrice() * productData.getCount();
            attr = productData.getAttrContent();
            label = productData.getLabel();
            productIdStr = productData.getId();
        } else if (object instanceof Item) {
            Item item = (Item) object;
            iconUrl = item.getCoverIcon();
            title = item.getTitle();
            count = item.getCount();
            // Item prices are used as they are, without multiplying by the count.
            price = item.getPrice();
            attr = item.getCustomAttrInfo();
            groupId = item.getGroupId();
            productIdStr = String.valueOf(item.getProductId());
        } else {
            return null;
        }

        if (groupId > 0) {
            vh.groupTagView.setVisibility(View.VISIBLE);
        } else {
            vh.groupTagView.setVisibility(View.GONE);
        }

        Picasso.with(context).load(ImageUrlBuilder.buildUrl(context, iconUrl, 86, 86)).placeholder(R.drawable.def_item).into(vh.iconView);
        vh.titleView.setText(title);
        vh.countView.setText(String.format(context.getString(R.string.activity_my_order_product_no), count));
        // Made visible on every bind, so a recycled row always shows its price.
        vh.priceView.setVisibility(View.VISIBLE);
        vh.priceView.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceFormatter.formatPrice(price)));
        PriceFormatter.applyPriceStyle(vh.priceView);
        vh.attrView.setText(attr);

        if (TextUtils.isEmpty(label)) {
            vh.labelView.setVisibility(View.GONE);
        } else {
            vh.labelView.setVisibility(View.VISIBLE);
            vh.labelView.setText(label);
        }

        // Copied into a final local because productIdStr is reassigned above and so can't be
        // captured by the anonymous listener.
        final String id = productIdStr;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the detail intent is printed and
                // dropped, so a failed tap leaves the list unchanged.
                try {
                    //open the product detail page
                    Intent intent = ProductIntentFactory.createDetailIntent(context, id);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views, stored as the row's tag, so a recycled row skips the lookups.
     */
    static class ProductViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView countView;
        TextView priceView;
        TextView labelView;
        TextView attrView;
        ImageView groupTagView;
    }

}
