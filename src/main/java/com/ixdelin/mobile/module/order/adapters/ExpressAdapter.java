/*
 * Lists the tracking steps of a shipment as a timeline, one row per ExpressItem in list order.
 * Each row's view type comes from TimelineView.getViewType using its position and the item count,
 * and onCreateViewHolder passes that type to the holder, which sets up its TimelineView once.
 * Binding fills in the status and time texts and picks the marker, highlighted for the first row
 * and normal for the rest.
 */
package com.ixdelin.mobile.module.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.models.ExpressInfo;
import com.ixdelin.mobile.module.order.widgets.TimelineView;

import java.util.List;

public class ExpressAdapter extends RecyclerView.Adapter{

    private List<ExpressInfo.ExpressItem> items;
    private Context context;
    public ExpressAdapter(List<ExpressInfo.ExpressItem> items, Context context){
        this.items = items;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type goes into the holder so its timeline is set up for that type at creation.
     */
    public ExpressViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.morder_item_express, viewGroup, false);
        ExpressViewHolder holder = new ExpressViewHolder(itemView, viewType);
        itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        bindExpressViewHolder((ExpressViewHolder) viewHolder, position);
    }

    public void bindExpressViewHolder(ExpressViewHolder holder, int position){
        ExpressInfo.ExpressItem item = items.get(position);
        // Position 0 gets the highlighted marker and the primary-colour status text; all other
        // positions get the normal marker.
        if(position == 0){
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_primary));
            holder.timeline.setMarker(context.getResources().getDrawable(R.drawable.marker_highlight));
        }else{
            holder.timeline.setMarker(context.getResources().getDrawable(R.drawable.marker_normal));
        }
        holder.statusText.setText(item.getContext());
        holder.timeText.setText(item.getTime());
    }

    @Override
    public int getItemViewType(int position){
        // The type depends on both position and item count, so a change in count can change the
        // type of a row that is already shown.
        return TimelineView.getViewType(position, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public static class ExpressViewHolder extends RecyclerView.ViewHolder{


        private TimelineView timeline;
        private TextView timeText;
        private TextView statusText;

        public ExpressViewHolder(View itemView, int viewType) {
            super(itemView);
            timeline = (TimelineView) itemView.findViewById(R.id.express_icon);
            // Set only once per holder, since RecyclerView reuses a holder only for rows of the
            // same view type.
            timeline.initViewType(viewType);
            timeText = (TextView) itemView.findViewById(R.id.express_time);
            statusText = (TextView) itemView.findViewById(R.id.express_status);
        }
    }
}
