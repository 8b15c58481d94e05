/*
 * RecyclerView adapter for products that switches between a single-column list, view type 10, and
 * a two-column grid, view type 20. The current layout type is every item's view type, so changing
 * it makes RecyclerView create holders of the new layout instead of reusing the old ones. Each
 * holder carries its own ProductItemBinder, with its image height set for that layout, and binding
 * passes the product to that binder.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.product.ResIds;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.utils.ProductItemBinder;
import com.ixdelin.mobile.module.product.utils.ProductItemConfig;

import java.util.List;

public class ProductGridAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Product> products;
    // 10: single-column list (until setTwoColumn or toggleLayout says otherwise), 20: two-column
    // grid
    private int layoutType = 10;
    /**
     * Image height chosen for the last holder created: 100 for the list, 160 for the grid.
     */
    private int imageSize;

    public ProductGridAdapter(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor with no null check, so that list must not be
        // null.
        return products.size();
    }

    /**
     * The layout type, so that a toggle makes cells of the other layout instead of rebinding old
     * ones.
     */
    @Override
    public int getItemViewType(int position) {
        return layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGridViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((GridViewHolder) holder, position);
    }

    /**
     * Unlike toggleLayout this does not notify the adapter, so views already shown keep their
     * layout until the list refreshes.
     */
    public void setTwoColumn(boolean twoColumn) {
        if (twoColumn) {
            this.layoutType = 20;
        } else {
            this.layoutType = 10;
        }
    }

    public GridViewHolder createGridViewHolder(ViewGroup parent, int type) {
        // The context is taken from the parent, so it is set only once the first holder is
        // created.
        context = parent.getContext();

        // The binder is rebuilt for each holder and kept with it, so its image size follows the
        // holder's layout type.
        ProductItemBinder itemBinder = new ProductItemBinder(context, this, ProductItemConfig.create(context, 4));

        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = null;
        // The view type selects both the item layout and the binder's image height.
        switch (type) {
            case 10:
                 imageSize = 100;
                itemBinder.setImageHeight(imageSize);
                itemView = inflater.inflate(ResIds.LayoutRes.mproduct_item_product_small_one, parent, false);
                break;
            case 20:
                 imageSize = 160;
                 itemBinder.setImageHeight(imageSize);
                itemView = inflater.inflate(ResIds.LayoutRes.mproduct_item_product_two, parent, false);
                break;
        }
        GridViewHolder holder = new GridViewHolder(itemView);
        holder.binder = itemBinder;
        return holder;
    }

    public void bindViewHolder(final GridViewHolder holder, int position) {
        Product product = products.get(position);
        // The binder saved with this holder does the binding, so the image size matches the layout
        // the holder was made for.
        holder.binder.bind(holder, product);
    }

    public void toggleLayout() {
        if (layoutType == 20) {
            layoutType = 10;
        } else {
            layoutType = 20;
        }
        // After the refresh every row reports the new view type, so holders of the other layout
        // are created.
        notifyDataSetChanged();
    }

    public static class GridViewHolder extends ProductItemBinder.ProductViewHolder {
        ProductItemBinder binder;

        public GridViewHolder(View itemView) {
            super(itemView);
        }
    }
}
