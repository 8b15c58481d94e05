/*
 * Feeds a RecyclerView with a group-purchase page in three sections. Position 0 shows the
 * purchased product with its price and result badge. Position 1 shows the group panel with
 * partaker avatars, remaining-member text, a deadline countdown and a collapsible partaker list,
 * and positions 2 onward show recommended products. getItemViewType maps those positions to view
 * types 1, 2 and 3, onCreateViewHolder inflates a layout per type and records the Context, and
 * onBindViewHolder routes each position to bindTopProduct, bindGroupStatus or bindProduct.
 * Countdown end listeners write a new status into the model and call notifyDataSetChanged, so
 * every row is bound again from the updated state, while the expanded flag and the single
 * PartakerAdapter live on the adapter and persist across those rebinds.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.ixdelin.mobile.module.common.helpers.CircleTransform;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GroupPurchaseAdapter extends RecyclerView.Adapter<GroupPurchaseAdapter.GroupPurchaseViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; every bind and helper method reads it.
     */
    private Context context;
    private GroupPurchase groupPurchase;
    /**
     * Built once in the constructor over the group's partaker list and attached to the nested list
     * each time that list is shown.
     */
    private PartakerAdapter partakerAdapter;
    /**
     * Whether the nested partaker list is open; kept on the adapter rather than in the holder so
     * the state survives rebinding of the group panel.
     */
    private boolean expanded;
    private ArrayList<Product> products;
    /**
     * Width passed to the image URL builder for recommended-product covers; stays 0 until a type-3
     * holder has been created.
     */
    private int productImageWidth;

    /**
     * A null product list is replaced by an empty one so getItemCount and the recommend header
     * check can call size() directly; the group purchase itself must not be null, since its
     * partakers are read here.
     */
    public GroupPurchaseAdapter(GroupPurchase groupPurchase, ArrayList<Product> products) {
        this.groupPurchase = groupPurchase;
        this.products = products;
        if (this.products == null) {
            this.products = new ArrayList<>();
        }
        partakerAdapter = new PartakerAdapter(this.groupPurchase.getPartakers());
    }

    //创建人物头像
    private View createAvatarView(String imageUrl, boolean isLeader, int resId) {
        // Inflated without a parent, so the cell's width and height come from the addView call in
        // bindPartakerAvatars.
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_group_purchase_people_avatar, null);
        View leaderTitle = view.findViewById(R.id.group_people_title);
        ImageView avatarImage = (ImageView) view.findViewById(R.id.group_people_avatar);
        // A nonzero resource id wins over the URL, which is how the trailing placeholder cell
        // shows a fixed icon and skips the image load.
        if (resId != 0) {
            avatarImage.setImageResource(resId);
        } else {
            Picasso.with(context)
                    .load(ImageUrlBuilder.buildUrl(context,
                            imageUrl, 38, 38))
                    .transform(new CircleTransform())
                    .placeholder(R.mipmap.ic_user)
                    .into(avatarImage);
        }
        // INVISIBLE rather than GONE keeps the leader title's space in every cell, so leader and
        // member avatars line up at the same height.
        if (isLeader) {
            leaderTitle.setVisibility(View.VISIBLE);
        } else {
            leaderTitle.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Fills the position-0 header from the group purchase: icon, title, member total, group price
     * and a result badge.
     */
    private void bindTopProduct(GroupPurchaseViewHolder holder) {
        //商品icon
        Picasso.with(context)
                .load(ImageUrlBuilder.buildUrl(context,
                        groupPurchase.getProductIcon(), 60, 60))
                .placeholder(R.mipmap.def_item)
                .into(holder.topProductImage);
        //商品title
        holder.topProductTitle.setText(groupPurchase.getProductTitle());
        //多少人参团
        holder.groupCount.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_group_total_person),
                groupPurchase.getGroupPerson()));
        //拼团价格
        holder.topProductPrice.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_product_price),
                PriceFormatter.formatPrice(groupPurchase.getGroupPrice())));
        PriceFormatter.applyPriceStyle(holder.topProductPrice);
        //拼团结果
        if (groupPurchase.getStatus() == 2) {
            // Status 2 shows the success badge and status 3 the failure badge; any other status
            // hides it, which also clears a badge left on a reused holder.
            holder.groupResultImage.setVisibility(View.VISIBLE);
            holder.groupResultImage.setImageResource(R.mipmap.ic_group_purchase_success);
        } else if (groupPurchase.getStatus() == 3) {
            holder.groupResultImage.setVisibility(View.VISIBLE);
            holder.groupResultImage.setImageResource(R.mipmap.ic_group_purchase_fail);
        } else {
            holder.groupResultImage.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one recommended product and picks one of three displays: a flash-sale countdown, a
     * group-buy strip with member avatars, or a plain price. Each special branch returns early;
     * every other case falls through to the plain-price code at the end, which also hides timer
     * and group views a reused holder may still show.
     */
    private void bindProduct(GroupPurchaseViewHolder holder, final Product product) {
        if (product.getCoverIcon() != null) {
            Picasso.with(context)
                    .load(ImageUrlBuilder.buildUrl(context,
                            product.getCoverIcon(), productImageWidth, 0))
                    .placeholder(R.mipmap.def_item)
                    .into(holder.productImage);
        } else {
            // through the loader, so a load still pending for the recycled view is dropped
            Picasso.with(context).load(R.mipmap.def_item).into(holder.productImage);
        }
        //商品title
        holder.productTitle.setText(product.getTitle());

        //产品点击事件
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", product.getId());
                context.startActivity(intent);
            }
        });

        // Sell count is hidden for every recommended product, whichever branch follows.
        holder.productSellCount.setVisibility(View.GONE);

        //显示商品的促销信息
        if (product.isPanicSwitch()) {
            // Type 0 is a timed sale checked against the device clock; type 1 is a group buy
            // checked against the product's server time. An unknown type, or a sale whose
            // conditions fail, breaks out to the plain price.
            switch (product.getPromotionType()) {
                case 0: {
                    // Passes while status is not 2 (the value the end countdown below sets), stock
                    // remains and the end time has not passed; a sale that has not begun yet also
                    // passes and is shown as upcoming.
                    if (2 != product.getPanicStatus() && product.getPanicCount() > 0 && System.currentTimeMillis() < product.getPanicEnd()) {
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price),
                                PriceFormatter.formatPrice(product.getPanicPrice())));
                        PriceFormatter.applyPriceStyle(holder.productPrice);

                        //倒计时显示
                        holder.timerLayout.setVisibility(View.VISIBLE);
                        holder.groupLayout.setVisibility(View.GONE);
                        holder.limitBuyText.setVisibility(View.VISIBLE);

                        // Before the start time the label announces the start and the countdown
                        // targets the begin time; otherwise both refer to the end time.
                        if (System.currentTimeMillis() < product.getPanicBegin()) {
                            holder.limitBuyText.setText(R.string.pro_product_adapter_will_start);
                            if (product.getPanicBegin() - System.currentTimeMillis() > DateUtils.DAY_IN_MILLIS) {
                                // Days are rounded up: 1.2 days left gives ceil(1.2) = 2, so the
                                // label never shows 0 days; within one day the exact countdown is
                                // shown instead.
                                int days = (int) Math.ceil((product.getPanicBegin() - System.currentTimeMillis()) / (double) DateUtils.DAY_IN_MILLIS);
                                holder.timerLabel.setText(String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), days));
                                holder.timerCountdown.setVisibility(View.GONE);
                            } else {
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_start);
                                holder.timerCountdown.setVisibility(View.VISIBLE);
                                holder.timerCountdown.start(product.getPanicBegin() - System.currentTimeMillis());
                                holder.timerCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView v) {
                                        // Marks the sale started and rebinds all rows, so this
                                        // item is redrawn in its running state with a countdown to
                                        // the end.
                                        product.setPanicStatus(1);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            holder.limitBuyText.setText(R.string.pro_product_adapter_limit_buy);
                            if (product.getPanicEnd() - System.currentTimeMillis() > DateUtils.DAY_IN_MILLIS) {
                                int days = (int) Math.ceil((product.getPanicEnd() - System.currentTimeMillis()) / (double) DateUtils.DAY_IN_MILLIS);
                                holder.timerLabel.setText(String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), days));
                                holder.timerCountdown.setVisibility(View.GONE);
                            } else {
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_end);
                                holder.timerCountdown.setVisibility(View.VISIBLE);

                                holder.timerCountdown.start(product.getPanicEnd() - System.currentTimeMillis());
                                holder.timerCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView v) {
                                        // Status 2 makes the live check above fail on the rebind,
                                        // so the item drops to its plain price.
                                        product.setPanicStatus(2);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        // Returning skips the plain-price code at the end of the method, which
                        // would hide the timer just shown.
                        return;
                    }
                    break;
                }
                case 1: {
                    // Both comparisons are strict: at exactly the begin or end server time the
                    // group strip is not shown.
                    if (product.getGroupBegin() < product.getServerTime() && product.getServerTime() < product.getGroupEnd()) {
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price),
                                PriceFormatter.formatPrice(product.getPrice())));
                        PriceFormatter.applyPriceStyle(holder.productPrice);

                        //倒计时显示
                        holder.timerLayout.setVisibility(View.GONE);
                        holder.groupLayout.setVisibility(View.VISIBLE);
                        holder.limitBuyText.setVisibility(View.GONE);

                        // Both avatar slots are hidden first so a reused holder does not keep
                        // avatars from another product; they reappear only for members present, at
                        // most two.
                        holder.groupMember1.setVisibility(View.GONE);
                        holder.groupMember2.setVisibility(View.GONE);

                        if (product.getGroupMems() != null) {
                            if (product.getGroupMems().size() > 0) {
                                holder.groupMember1.setVisibility(View.VISIBLE);
                                Picasso.with(context)
                                        .load(ImageUrlBuilder.buildUrl(context,
                                                product.getGroupMems().get(0).getIcon(), 40, 40))
                                        .placeholder(R.mipmap.ic_user)
                                        .transform(new CircleTransform())
                                        .into(holder.groupMember1);
                            }

                            if (product.getGroupMems().size() > 1) {
                                holder.groupMember2.setVisibility(View.VISIBLE);
                                Picasso.with(context)
                                        .load(ImageUrlBuilder.buildUrl(context,
                                                product.getGroupMems().get(1).getIcon(), 40, 40))
                                        .placeholder(R.mipmap.ic_user)
                                        .transform(new CircleTransform())
                                        .into(holder.groupMember2);
                            }
                        }

                        // The join button opens the same detail screen, with the same id extra, as
                        // tapping the row.
                        holder.groupPurchaseGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ProductDetailActivity.class);
                                intent.putExtra("id", product.getId());
                                context.startActivity(intent);
                            }
                        });
                        return;
                    }
                    break;
                }
            }
        }

        // Plain display: regular price with no timer, group strip or sale label.
        holder.productPrice.setText(String.format(context.getString(R.string.product_price),
                PriceFormatter.formatPrice(product.getPrice())));
        PriceFormatter.applyPriceStyle(holder.productPrice);

        //倒计时显示
        holder.timerLayout.setVisibility(View.GONE);
        holder.groupLayout.setVisibility(View.GONE);
        holder.limitBuyText.setVisibility(View.GONE);
    }

    /**
     * Fills the avatar strip. When withPlaceholder is true, at most 5 partakers are shown plus one
     * placeholder icon, so the strip holds 6 cells. When false, up to 6 partakers are shown. An
     * empty or null partaker list leaves the container as it was.
     */
    private void bindPartakerAvatars(GroupPurchaseViewHolder holder, boolean withPlaceholder) {
        if (groupPurchase.getPartakers() != null && groupPurchase.getPartakers().size() > 0) {
            int count = groupPurchase.getPartakers().size();
            //进行中，最大展示5个，后面还有一个未知用户的icon
            if (withPlaceholder) {
                if (count > 5) {
                    count = 5;
                }
            } else {
                //拼团成功，最多展示6个参与者
                if (count > 6) {
                    count = 6;
                }
            }
            // Clearing first is required because each rebind adds the cells again; without it
            // avatars would pile up in the strip.
            holder.groupPicContainer.removeAllViews();
            for (int i = 0; i < count; i++) {
                // Index 0 is drawn as the leader; every cell is 50 by 60 dp.
                holder.groupPicContainer.addView(createAvatarView(groupPurchase.getPartakers().get(i).getMemberIcon(), (i == 0), 0),
                        PriceFormatter.dpToPx(context, 50), PriceFormatter.dpToPx(context, 60));
            }
            if (withPlaceholder) {
                // The trailing cell uses a fixed icon through its resource id and never carries
                // the leader title.
                holder.groupPicContainer.addView(createAvatarView(null, false, R.mipmap.ic_group_purchase_who),
                        PriceFormatter.dpToPx(context, 50), PriceFormatter.dpToPx(context, 60));
            }
        }
    }

    /**
     * Binds the position-1 panel by status: 1 in progress, 2 succeeded, 3 failed. Any other status
     * leaves avatars, text and timer as they were and only sets up the list toggle and the
     * recommend header.
     */
    private void bindGroupStatus(final GroupPurchaseViewHolder holder) {
        if (groupPurchase.getStatus() == 1) {
            bindPartakerAvatars(holder, true);

            //文本显示：还差多少人
            int personsLeft = groupPurchase.getGroupPerson() - groupPurchase.getPartakers().size();
            String describe = String.format(context.getString(R.string.pro_group_purchase_adapter_left_person_count), personsLeft);
            SpannableString spannableString = new SpannableString(describe);
            // The span covers the first place the number's digits appear in the formatted text and
            // colors them orange.
            int start = describe.indexOf("" + personsLeft);
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF7700), start, start + String.valueOf(personsLeft).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.groupPicDesc.setText(spannableString);
            holder.groupTimerLayout.setVisibility(View.VISIBLE);

            // Orange text and border mark the timer as running; status 3 restyles the same timer
            // in grey.
            DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
            DynamicConfig.BackgroundInfo backgroundInfo = new DynamicConfig.BackgroundInfo();
            backgroundInfo.setBorderColor(0xFFFF7700);
            configBuilder.setTimeTextColor(0xFFFF7700).setBackgroundInfo(backgroundInfo);
            holder.groupTimer.dynamicShow(configBuilder.build());

            //设置倒计时：剩余的拼团可用时间
            if (groupPurchase.getCreatedAt() + groupPurchase.getGroupTimeInterval() * 60 * 1000 - groupPurchase.getCurrentSystemTime() > 0) {
                // Deadline is creation time plus the interval in minutes, converted to
                // milliseconds, minus the supplied current time. Example: created at 1,000,000 ms
                // with a 30-minute interval gives 2,800,000; at 2,000,000 ms the timer starts with
                // 800,000 ms. When nothing remains the timer is not started.
                holder.groupTimer.start(groupPurchase.getCreatedAt() + groupPurchase.getGroupTimeInterval() * 60 * 1000 - groupPurchase.getCurrentSystemTime());
                holder.groupTimer.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView v) {
                        // On expiry the group is marked failed and all rows rebind, so the header
                        // shows the failure badge and this panel takes the status-3 branch.
                        groupPurchase.setStatus(3);
                        notifyDataSetChanged();
                    }
                });
            }
        } else if (groupPurchase.getStatus() == 2) {
            bindPartakerAvatars(holder, false);
            holder.groupPicDesc.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_person_count), groupPurchase.getGroupPerson()));
            holder.groupTimerLayout.setVisibility(View.GONE);
        } else if (groupPurchase.getStatus() == 3) {
            bindPartakerAvatars(holder, true);
            holder.groupPicDesc.setText(R.string.pro_group_purchase_adapter_fail);
            holder.groupTimerLayout.setVisibility(View.VISIBLE);
            // A failed group shows a stopped timer at zero.
            holder.groupTimer.start(0L);

            DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
            DynamicConfig.BackgroundInfo backgroundInfo = new DynamicConfig.BackgroundInfo();
            backgroundInfo.setBorderColor(0xFF9B9B9B);
            configBuilder.setTimeTextColor(0xFF9B9B9B).setBackgroundInfo(backgroundInfo);

            holder.groupTimer.dynamicShow(configBuilder.build());
        }
        //谁参团icon点击事件
        if (expanded) {
            // Reapplies the stored expanded state on each bind, so the list stays open or closed
            // after a rebind.
            holder.groupControlArrow.setImageResource(R.mipmap.ic_little_arrow_up);
            showPartakerList(holder);
        } else {
            holder.groupControlArrow.setImageResource(R.mipmap.ic_little_arrow_down);
            holder.groupRecyclerView.setVisibility(View.GONE);
        }

        // Toggling updates the shared flag and changes only this holder's views directly, without
        // a rebind.
        holder.groupControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                if (expanded) {
                    holder.groupControlArrow.setImageResource(R.mipmap.ic_little_arrow_up);
                    showPartakerList(holder);
                } else {
                    holder.groupControlArrow.setImageResource(R.mipmap.ic_little_arrow_down);
                    holder.groupRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        // The recommend header is shown only when at least one recommended product follows it.
        if (products.size() > 0) {
            holder.groupHotRecommend.setVisibility(View.VISIBLE);
        } else {
            holder.groupHotRecommend.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the shared partaker adapter with a new vertical layout manager on each call and
     * sets a fixed height instead of wrapping content.
     */
    private void showPartakerList(GroupPurchaseViewHolder holder) {
        holder.groupRecyclerView.setVisibility(View.VISIBLE);
        holder.groupRecyclerView.setAdapter(partakerAdapter);
        holder.groupRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each row is given 40 dp (90 - 50), so three partakers give a 120 dp list.
        holder.groupRecyclerView.getLayoutParams().height = PriceFormatter.dpToPx(context, (90 - 50) * groupPurchase.getPartakers().size());
    }

    /**
     * The two fixed rows always come first, so the count is never below 2, even with no
     * recommended products.
     */
    @Override
    public int getItemCount() {
        //团购商品 | 拼团小组 | 热销推荐商品
        return 1 + 1 + products.size();
    }

    /**
     * One holder type serves all three layouts; findViewById returns null for ids absent from the
     * inflated layout, so only the current section's fields are set and each bind method must
     * touch only those.
     */
    public static class GroupPurchaseViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        //First part：团购详情
        ImageView topProductImage;
        TextView topProductTitle;
        TextView groupCount;
        TextView topProductPrice;
        ImageView groupResultImage;
        //Second part：拼团小组
        LinearLayout groupPicContainer;
        TextView groupPicDesc;
        LinearLayout groupTimerLayout;
        CountdownView groupTimer;

        LinearLayout groupControlLayout;
        ImageView groupControlArrow;

        RecyclerView groupRecyclerView;

        //Third Part：更多商品
        TextView groupHotRecommend;

        ImageView productImage;
        TextView productTitle;
        TextView productPrice;
        TextView productSellCount;

        //商品状态信息
        LinearLayout titleLayout;
        TextView limitBuyText;

        // 优惠時間控件
        LinearLayout timerLayout;
        TextView timerLabel;
        CountdownView timerCountdown;
        //拼团状态
        View groupLayout;
        ImageView groupMember1, groupMember2;
        TextView groupPurchaseGo;

        public GroupPurchaseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            topProductImage = (ImageView) itemView.findViewById(R.id.top_product_pic);
            topProductTitle = (TextView) itemView.findViewById(R.id.top_product_title);
            groupCount = (TextView) itemView.findViewById(R.id.group_count);
            topProductPrice = (TextView) itemView.findViewById(R.id.top_product_price);
            groupResultImage = (ImageView) itemView.findViewById(R.id.group_result_pic);

            groupPicContainer = (LinearLayout) itemView.findViewById(R.id.group_pic_container);
            groupPicDesc = (TextView) itemView.findViewById(R.id.group_pic_desc);
            groupTimerLayout = (LinearLayout) itemView.findViewById(R.id.group_timer_layout);
            groupTimer = (CountdownView) itemView.findViewById(R.id.group_timer_countdown);

            groupControlLayout = (LinearLayout) itemView.findViewById(R.id.group_control_layout);
            groupControlArrow = (ImageView) itemView.findViewById(R.id.group_control_arrow);
            groupRecyclerView = (RecyclerView) itemView.findViewById(R.id.group_recycler_view);

            groupHotRecommend = (TextView) itemView.findViewById(R.id.group_hot_recommend);

            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productTitle = (TextView) itemView.findViewById(R.id.product_title);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            productSellCount = (TextView) itemView.findViewById(R.id.product_sell_count);

            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
            limitBuyText = (TextView) itemView.findViewById(R.id.limit_buy);

            timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
            timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
            timerCountdown = (CountdownView) itemView.findViewById(R.id.timer_countdown);

            groupLayout = itemView.findViewById(R.id.group_layout);
            groupMember1 = (ImageView) itemView.findViewById(R.id.group_member1);
            groupMember2 = (ImageView) itemView.findViewById(R.id.group_member2);
            groupPurchaseGo = (TextView) itemView.findViewById(R.id.group_purchase_go);
        }
    }

    @Override
    public GroupPurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Captured here for every bind method to use; binding before any holder has been created
        // would find it null.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            view = inflater.inflate(R.layout.mproduct_item_group_purchase_product, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.mproduct_item_group_purchase_people, parent, false);
        } else {
            // Any type other than 1 and 2 gets the recommended-product layout and sets the cover
            // width that bindProduct passes to the image URL builder.
            view = inflater.inflate(R.layout.mproduct_item_product_two, parent, false);
            //推荐商品图片宽度
            productImageWidth = 166;
        }
        return new GroupPurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupPurchaseViewHolder holder, int position) {
        if (position == 0) {//first part
            bindTopProduct(holder);
        } else if (position == 1) {//Second part
            bindGroupStatus(holder);
        } else {//Third part
            // A position past the end of the product list binds nothing, and the holder keeps
            // whatever it showed before.
            if (products.size() > position - 2) {
                bindProduct(holder, products.get(position - 2));
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the fixed header and group panel; every later position is a
        // recommended product.
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 3;
        }
    }
}
