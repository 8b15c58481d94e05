/*
 * ListView adapter that shows one row per product type and marks the row whose type id equals
 * selectedId. The marked row gets a visible tag, highlight text color and a white background; the
 * other rows get the tag hidden and the normal colors. Selection goes by type id, not by position,
 * and setSelectedId moves it and redraws the list. Rows reuse recycled views through a
 * TypeViewHolder kept in the view's tag.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.ResIds;
import com.ixdelin.mobile.module.product.models.ProductType;

import java.util.List;

public class TypeListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Id of the selected type, compared with each type's getId when rows are drawn.
     */
    private int selectedId;
    private List<ProductType> types;

    public TypeListAdapter(Context context, List<ProductType> types, int selectedId) {
        this.context = context;
        this.types = types;
        // When selectedId is 0 the first type is selected.
        if (selectedId == 0) {
            // With a null or empty list the field keeps its default of 0.
            if (types != null && types.size() > 0){
                this.selectedId = types.get(0).getId();
            }
        } else {
            this.selectedId = selectedId;
        }
    }

    public void setSelectedId(int id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position, not the type id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder;
        // A new row is inflated and its children are cached in a holder set as the view's tag; a
        // recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResIds.LayoutRes.mproduct_item_type_model_type, parent, false);
            holder = new TypeViewHolder();
            holder.selectTag = convertView.findViewById(ResIds.IdRes.type_model_select_tag);
            holder.name = (TextView) convertView.findViewById(ResIds.IdRes.type_model_type_name);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        ProductType type = types.get(position);
        holder.name.setText(type.getTitle());
        // Both branches set the tag, text color and background, so a recycled row never keeps the
        // look of the row it showed before.
        if (type.getId() == selectedId) {
            holder.selectTag.setVisibility(View.VISIBLE);
            holder.name.setTextColor(context.getResources().getColor(ResIds.ColorRes.text_color_high_light));
            holder.name.setBackgroundColor(context.getResources().getColor(ResIds.ColorRes.white));
        } else {
            holder.selectTag.setVisibility(View.GONE);
            holder.name.setTextColor(context.getResources().getColor(ResIds.ColorRes.r_color_major));
            holder.name.setBackgroundColor(context.getResources().getColor(ResIds.ColorRes.bg_main));
        }

        return convertView;
    }

    class TypeViewHolder {
        View selectTag;
        TextView name;
    }

}
