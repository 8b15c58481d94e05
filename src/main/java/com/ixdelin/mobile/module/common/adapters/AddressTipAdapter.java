/*
 * Lists address search tips in a RecyclerView and turns a tapped tip into the picked address for
 * the hosting activity. When there are no tips it shows a single placeholder row, inflated from an
 * empty-address layout, instead of tip rows. Tapping a tip builds an Address from the tip's name,
 * address, area code and location. It puts that Address in the result intent under "address" and
 * finishes the activity.
 */
package com.ixdelin.mobile.module.common.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.ixdelin.mobile.module.common.ResIds;
import com.ixdelin.mobile.module.common.models.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressTipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null, because the constructor swaps in an empty list. The caller's list is kept by
     * reference, not copied.
     */
    private List<Tip> tips;
    private Activity activity;

    public AddressTipAdapter(Activity activity, List<Tip> tips) {
        this.activity = activity;
        if (tips != null) {
            this.tips = tips;
        } else {
            this.tips = new ArrayList<>();
        }
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (this.tips.size() == 0) {
            itemView = LayoutInflater.from(activity).inflate(ResIds.LayoutRes.mcommon_view_empty_address, parent, false);
        } else {
            itemView = LayoutInflater.from(activity).inflate(ResIds.LayoutRes.mcommon_item_address_tip, parent, false);
        }
        AddressViewHolder viewHolder = new AddressViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAddress((AddressViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: 0 tips give 1 row (the placeholder), and 3 tips give 3 rows.
        return this.tips.size() == 0 ? 1 : this.tips.size();
    }

    public void bindAddress(AddressViewHolder viewHolder, final int position) {
        // The placeholder row gets no text and no click listener.
        if (this.tips.size() != 0) {
            final Tip tip = this.tips.get(position);
            viewHolder.nameView.setText(tip.getName());
            viewHolder.detailView.setText(tip.getAddress());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Address address = new Address();
                    address.setBuilding(tip.getName());
                    address.setStreet(tip.getAddress());
                    // A null or empty area code leaves the zone code unset; any other value is
                    // parsed as a decimal integer.
                    if (!TextUtils.isEmpty(tip.getAdcode())) {
                        address.setZoneCode(Integer.valueOf(tip.getAdcode()));
                    }
                    // Coordinates are copied only when the tip has a point.
                    if (tip.getPoint() != null) {
                        address.setLatitude(tip.getPoint().getLatitude());
                        address.setLongitude(tip.getPoint().getLongitude());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    // The caller only receives the address if it started this activity for a
                    // result.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        }
    }


    /**
     * Caches the two text views of a tip row. For the placeholder layout they are looked up the
     * same way, but nothing is bound to them.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView detailView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(ResIds.IdRes.address_name);
            this.detailView = (TextView) itemView.findViewById(ResIds.IdRes.address_detail);
        }
    }
}
