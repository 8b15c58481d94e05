/*
 * Shows one RecyclerView row per after-sale request, with the request and bill numbers, the state,
 * the product icon and title, and the request time. Tapping a row opens
 * AfterSaleProgressDetailActivity with the whole progress object as the "service_progress" extra.
 * createHolder captures the context that bindHolder and the click handler then use. showState is
 * public and static, so it can set a state label without an adapter instance.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.AfterSaleProgressDetailActivity;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.helpers.DateFormatter;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AfterSaleProgressAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; adapter positions map one to one to list indexes, with no header row.
     */
    private List<SaleServiceProgress> progresses;
    /**
     * Set from the parent in createHolder; bindHolder and the click listener depend on it being
     * set first.
     */
    private Context context;

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView applyNumberView;
        public TextView orderNoView;
        public TextView stateView;
        public ImageView iconView;
        public TextView titleView;
        public TextView timeView;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            applyNumberView = (TextView) rootView.findViewById(R.id.item_sale_no);
            orderNoView = (TextView) rootView.findViewById(R.id.item_order_no);
            stateView = (TextView) rootView.findViewById(R.id.item_sale_state);
            iconView = (ImageView) rootView.findViewById(R.id.item_sale_product_icon);
            titleView = (TextView) rootView.findViewById(R.id.item_sale_product_title);
            // This view uses the id named for the product number, but bindHolder fills it with the
            // request time.
            timeView = (TextView) rootView.findViewById(R.id.item_sale_product_no);
        }
    }

    public AfterSaleProgressAdapter(List<SaleServiceProgress> progresses) {
        this.progresses = progresses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProgressViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return progresses.size();
    }

    public ProgressViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.maccount_item_after_sale_progress, parent, false);
        return new ProgressViewHolder(rootView);
    }

    /**
     * Shows a request's state. Progress values 1 and 4 both show as waiting; any other value leaves
     * the recycled row's previous text.
     */
    public static void showState(TextView stateView, int applyProgress) {
        switch (applyProgress) {
            case 1:
            case 4:
                stateView.setText(R.string.ac_activity_after_sale_progress_type_wait);
                break;
            case 2:
                stateView.setText(R.string.ac_activity_after_sale_progress_type_unpass);
                break;
            case 3:
                stateView.setText(R.string.ac_activity_after_sale_progress_type_pass);
                break;
        }
    }

    public void bindHolder(ProgressViewHolder holder, int position) {
        final SaleServiceProgress progress = progresses.get(position);
        // Both numbers are filled into format strings with String.format, which uses the device's
        // default locale.
        holder.applyNumberView.setText(String.format(context.getString(R.string.ac_activity_after_sale_progress_apply_num), progress.getApplyNumber()));
        holder.orderNoView.setText(String.format(context.getString(R.string.ac_activity_my_order_no), progress.getBillNum()));
        showState(holder.stateView, progress.getApplyProgress());

        // getProductInfo is dereferenced without a check, so every progress needs product info.
        // The cover loads at 60x60, with def_item shown until it arrives.
        Picasso.with(context).load(ImageUrlBuilder.buildUrl(context, progress.getProductInfo().getCoverIcon(), 60, 60)).placeholder(R.drawable.def_item).into(holder.iconView);
        holder.titleView.setText(progress.getProductInfo().getTitle());

        // Creation time is rendered by DateFormatter as yyyy-MM-dd HH:mm:ss.
        holder.timeView.setText(String.format(context.getString(R.string.ac_activity_after_sale_progress_apply_time), DateFormatter.format(progress.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));

        // A new listener is set on each bind, so a recycled row opens the progress it currently
        // shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AfterSaleProgressDetailActivity.class);
                // Passing the object as an extra needs it to be Serializable or Parcelable.
                intent.putExtra("service_progress", progress);
                context.startActivity(intent);
            }
        });
    }
}
