/*
 * Lists the members of a group purchase vertically, one row per partaker with avatar, nickname and
 * join time. The first entry is drawn as the group leader with its own background, a leader label
 * around the nickname and a started-group time, while the rest show a plain nickname and an
 * attended time. The Context is taken from the parent in onCreateViewHolder before any row is
 * bound.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helpers.CircleTransform;
import com.ixdelin.mobile.module.common.helpers.DateFormatter;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PartakerAdapter extends RecyclerView.Adapter<PartakerAdapter.PartakerViewHolder> {

    private Context context;
    /**
     * Never null after construction: a null list is replaced by an empty one, giving zero rows.
     */
    private List<GroupPurchase.Partaker> partakers;

    public PartakerAdapter(List<GroupPurchase.Partaker> partakers) {
        this.partakers = partakers;
        if (this.partakers == null) {
            this.partakers = new ArrayList<>();
        }
    }

    public static class PartakerViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView avatar;
        TextView nameText;
        TextView timeText;
        RelativeLayout detailLayout;

        public PartakerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.people_detail_avatar);
            nameText = (TextView) itemView.findViewById(R.id.people_detail_name);
            timeText = (TextView) itemView.findViewById(R.id.people_detail_time);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.people_detail_layout);
        }
    }

    @Override
    public PartakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_group_purchase_people_detail, parent, false);
        return new PartakerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PartakerViewHolder holder, int position) {
        GroupPurchase.Partaker partaker = partakers.get(position);
        // Avatars are requested at 27 by 27 and cropped to a circle, with the user icon shown
        // until the load finishes.
        Picasso.with(context)
                .load(ImageUrlBuilder.buildUrl(context,
                        partaker.getMemberIcon(), 27, 27))
                .transform(new CircleTransform())
                .placeholder(R.mipmap.ic_user)
                .into(holder.avatar);

        // Background, name and time are set in both branches, so a recycled row that was the
        // leader does not keep the leader look; both times use the yyyy-MM-dd HH:mm:ss pattern.
        if (position == 0) {
            holder.detailLayout.setBackgroundColor(context.getResources().getColor(R.color.partaker_bg_color_main));
            holder.nameText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_leader), partaker.getMemberNick()));
            holder.timeText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_start_group),
                    DateFormatter.format(partaker.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        } else {
            holder.detailLayout.setBackgroundColor(context.getResources().getColor(R.color.partaker_bg_color_normal));
            holder.nameText.setText(partaker.getMemberNick());
            holder.timeText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_attend_group), DateFormatter.format(partaker.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        }
    }

    @Override
    public int getItemCount() {
        return partakers.size();
    }
}
