/*
 * Binds a list of orders to ListView rows, each showing the bill number, a status label, one
 * sub-row per ordered item, a price summary, the creation time and up to three action buttons.
 * getView picks the status text and button labels from the order's status code, reuses or inflates
 * product sub-rows inside a container, and reattaches click listeners on every bind. A tap on the
 * status label or the product area opens the order detail through the owning fragment, passing the
 * row position. A button tap turns the button's current label back into a numeric action code in
 * handleOrderAction and hands it, with the position, to the listener from setOrderActionListener.
 */
package com.ixdelin.mobile.module.order.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.DateFormatter;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.order.utils.ProgressDialogFactory;
import com.ixdelin.mobile.module.order.utils.ProgressListener;
import com.ixdelin.mobile.module.order.fragments.OrderListFragment;
import com.ixdelin.mobile.module.order.models.Item;
import com.ixdelin.mobile.module.order.models.Order;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private OrderListFragment fragment;
    private List<Order> orders;

    private ProgressListener actionListener;
    private Dialog loadingDialog;
    private String userToken;

    public OrderListAdapter(OrderListFragment fragment, List<Order> orders) {
        // The context is read from the fragment when the adapter is built, so the fragment must
        // already be attached at that point.
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.orders = orders;

        loadingDialog = ProgressDialogFactory.createProgressDialog(context);

        userToken = AccountManager.getInstance().getToken(context);
    }

    /**
     * Maps a button label back to an action code by comparing it with the localized strings that
     * getView puts on the buttons, so the labels there and this chain must stay in step. Code 4 is
     * the result for buy again and for any label not tested here.
     */
    private void handleOrderAction(int position, String btnTitle) {
        int action = 4;
        if (btnTitle.equals(context.getString(R.string.morder_cancel_order))) {
            action = 2;
        } else if (btnTitle.equals(context.getString(R.string.morder_buy_again))) {
            // buy again keeps the default operation
        } else if (btnTitle.equals(context.getString(R.string.morder_review_order))) {
            action = 3;
        } else if (btnTitle.equals(context.getString(R.string.morder_received_confirm))) {
            action = 5;
        } else if (btnTitle.equals(context.getString(R.string.pay_button_title))) {
            action = 1;
        } else if (btnTitle.equals(context.getString(R.string.morder_delete_order))) {
            action = 0;
        } else if (btnTitle.equals(context.getString(R.string.morder_group_detail))) {
            action = 6;
        } else if (btnTitle.equals(context.getString(R.string.morder_group_invite))) {
            action = 7;
        }

        // If setOrderActionListener was never called, this throws a NullPointerException on the
        // first button tap.
        actionListener.onOrderAction(position, action);
    }

    public void setOrderActionListener(ProgressListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when orders are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder vh;

        // Views are looked up only when a row is first inflated; a recycled row returns its holder
        // through the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.morder_item_order, parent, false);
            vh = new OrderViewHolder();
            vh.orderNoView = (TextView) convertView.findViewById(R.id.item_order_no);
            vh.stateView = (TextView) convertView.findViewById(R.id.item_order_state);
            vh.productsContainer = (LinearLayout) convertView.findViewById(R.id.item_order_products);
            vh.detailInfoView = (TextView) convertView.findViewById(R.id.order_detail_info);
            vh.timeView = (TextView) convertView.findViewById(R.id.order_ts);
            vh.button1 = (Button) convertView.findViewById(R.id.order_btn_1);
            vh.button2 = (Button) convertView.findViewById(R.id.order_btn_2);
            vh.button3 = (Button) convertView.findViewById(R.id.order_btn_3);

            convertView.setTag(vh);
        } else {
            vh = (OrderViewHolder) convertView.getTag();
        }

        final Order order = orders.get(position);

        vh.orderNoView.setText(String.format(context.getString(R.string.morder_activity_my_order_no), order.getBillNum()));
        // The listener is set again on every bind, because a recycled row must open the order now
        // at this position, not the one it showed before.
        vh.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(context, OrderDetailActivity.class);
                intent.putExtra("intent_order_id_key", order.getId());
                fragment.startOrderDetailForResult(intent, position);
            }
        });

        // Every listed status sets the state text and both the visibility and label of all three
        // buttons, since a recycled row may still carry another status's settings. Statuses 4 and
        // 5 share one state text, and 6, 7 and 9 share the canceled text.
        switch (order.getOrderStatus()) {
            case 1:
                vh.stateView.setText(R.string.morder_activity_my_order_state_need_pay);

                vh.button1.setVisibility(View.VISIBLE);
                vh.button1.setText(R.string.morder_cancel_order);

                vh.button2.setVisibility(View.GONE);

                vh.button3.setVisibility(View.VISIBLE);
                vh.button3.setText(R.string.pay_button_title);
                break;
            case 2:
                vh.stateView.setText(R.string.morder_activity_my_order_state_deliver);

                // Only the first item's group id is read, so the order must hold at least one
                // item; a positive id shows buy again plus group detail instead of cancel plus buy
                // again.
                if (order.getItems().get(0).getGroupId() > 0) {
                    vh.button1.setVisibility(View.VISIBLE);
                    vh.button1.setText(R.string.morder_buy_again);

                    vh.button2.setVisibility(View.GONE);

                    vh.button3.setVisibility(View.VISIBLE);
                    vh.button3.setText(R.string.morder_group_detail);
                } else {
                    vh.button1.setVisibility(View.VISIBLE);
                    vh.button1.setText(R.string.morder_cancel_order);

                    vh.button2.setVisibility(View.GONE);

                    vh.button3.setVisibility(View.VISIBLE);
                    vh.button3.setText(R.string.morder_buy_again);
                }
                break;
            case 3:
                vh.stateView.setText(R.string.morder_activity_my_order_state_delivered);

                vh.button1.setVisibility(View.GONE);

                vh.button2.setVisibility(View.VISIBLE);
                vh.button2.setText(R.string.morder_buy_again);

                vh.button3.setVisibility(View.VISIBLE);
                vh.button3.setText(R.string.morder_received_confirm);
                break;
            case 4:
                vh.stateView.setText(R.string.morder_activity_my_order_state_commented);

                vh.button1.setVisibility(View.VISIBLE);
                vh.button1.setText(R.string.morder_delete_order);

                // An integer resource equal to 1 enables the review button next to buy again; any
                // other value leaves delete and buy again only.
                boolean isCommentAvailable = context.getResources().getInteger(R.integer.order_is_comment_available) == 1;
                if (isCommentAvailable) {

                    vh.button2.setVisibility(View.VISIBLE);
                    vh.button2.setText(R.string.morder_buy_again);

                    vh.button3.setVisibility(View.VISIBLE);
                    vh.button3.setText(R.string.morder_review_order);
                } else {
                    vh.button2.setVisibility(View.GONE);

                    vh.button3.setVisibility(View.VISIBLE);
                    vh.button3.setText(R.string.morder_buy_again);
                }

                break;
            case 5:
                vh.stateView.setText(R.string.morder_activity_my_order_state_commented);

                vh.button1.setVisibility(View.VISIBLE);
                vh.button1.setText(R.string.morder_delete_order);

                vh.button2.setVisibility(View.GONE);

                vh.button3.setVisibility(View.VISIBLE);
                vh.button3.setText(R.string.morder_buy_again);
                break;

            case 6:
            case 7:
                vh.stateView.setText(R.string.morder_activity_my_order_state_canceled);

                vh.button1.setVisibility(View.VISIBLE);
                vh.button1.setText(R.string.morder_delete_order);

                vh.button2.setVisibility(View.GONE);

                vh.button3.setVisibility(View.VISIBLE);
                vh.button3.setText(R.string.morder_buy_again);
                break;

            case 8:
                vh.stateView.setText(R.string.morder_activity_my_order_state_wait_group);

                vh.button1.setVisibility(View.VISIBLE);
                vh.button1.setText(R.string.morder_group_detail);

                vh.button2.setVisibility(View.GONE);

                vh.button3.setVisibility(View.VISIBLE);
                vh.button3.setText(R.string.morder_group_invite);
                break;

            case 9:
                vh.stateView.setText(R.string.morder_activity_my_order_state_canceled);

                vh.button1.setVisibility(View.VISIBLE);
                vh.button1.setText(R.string.morder_delete_order);

                vh.button2.setVisibility(View.GONE);

                vh.button3.setVisibility(View.VISIBLE);
                vh.button3.setText(R.string.morder_group_join_again);
                break;
        }

        // Product sub-rows are recycled inside the container: existing children are reused and
        // shown, and only missing ones are inflated. For example, a recycled row with 3 children
        // bound to an order of 2 items reuses children 0 and 1 and inflates nothing.
        int itemCount = order.getItems().size();
        int productViewCount = vh.productsContainer.getChildCount();

        for (int i = 0; i < itemCount; i++) {
            Item item = order.getItems().get(i);

            View productView;
            if (i < productViewCount) {
                productView = vh.productsContainer.getChildAt(i);
                productView.setVisibility(View.VISIBLE);
            } else {
                // Inflated without a parent, then added to the container, so the container's
                // layout params apply.
                productView = LayoutInflater.from(context).inflate(R.layout.morder_item_order_product, null);
                vh.productsContainer.addView(productView);
            }

            ImageView iconView = (ImageView) productView.findViewById(R.id.item_order_product_icon);
            Picasso.with(context).load(ImageUrlBuilder.buildUrl(context, item.getCoverIcon(), 86, 86))
                    .placeholder(R.drawable.def_item).into(iconView);

            ((TextView) productView.findViewById(R.id.item_order_product_title)).setText(item.getTitle());
            ((TextView) productView.findViewById(R.id.item_order_product_price))
                    .setText(String.format(context.getString(R.string.activity_my_order_total), PriceFormatter.formatPrice(item.getPrice())));
            PriceFormatter.applyPriceStyle((TextView) productView.findViewById(R.id.item_order_product_price));
            ((TextView) productView.findViewById(R.id.item_order_product_no)).setText(String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));

            // This layout is shared with ProductListAdapter; its label and line views are hidden
            // here on every bind, since order rows don't use them.
            productView.findViewById(R.id.product_label).setVisibility(View.GONE);
            productView.findViewById(R.id.product_item_line).setVisibility(View.GONE);

            TextView attrView = (TextView) productView.findViewById(R.id.item_order_product_attr);
            attrView.setText(item.getCustomAttrInfo());

            // The group tag is set both ways because the view may be a reused child from another
            // order.
            if (item.getGroupId() > 0) {
                productView.findViewById(R.id.item_order_product_group_tag).setVisibility(View.VISIBLE);
            } else {
                productView.findViewById(R.id.item_order_product_group_tag).setVisibility(View.GONE);
            }

            // On the last item, surplus children left over from a previous, larger order are
            // hidden. Continuing the example, with 2 items and 3 children, i is 1 here, so child 2
            // is set to GONE.
            if (i + 1 == itemCount) {
                for (int j = i + 1; j < productViewCount; j++) {
                    vh.productsContainer.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }

        vh.productsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(context, OrderDetailActivity.class);
                intent.putExtra("intent_order_id_key", order.getId());
                fragment.startOrderDetailForResult(intent, position);
            }
        });

        // The freight fee is divided by 100 as a float, so a fee of 1250 is shown as 12.5; the
        // item count and formatted real price fill the other slots of the summary string.
        vh.detailInfoView.setText(String.format(context.getString(R.string.morder_summary_info), order.getItems().size(), PriceFormatter.formatPrice(order.getRealPrice()), (float) order.getFreightFee() / 100));
        PriceFormatter.applyPriceStyle(vh.detailInfoView);

        vh.timeView.setText(String.format(context.getString(R.string.activity_my_order_order_time), DateFormatter.format(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));

        // The label is read when the button is tapped, not when the row is bound, so the action
        // always matches the text the switch above last set.
        vh.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnTitle = vh.button1.getText().toString();
                handleOrderAction(position, btnTitle);
            }
        });

        vh.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnTitle = vh.button2.getText().toString();
                handleOrderAction(position, btnTitle);
            }
        });

        vh.button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnTitle = vh.button3.getText().toString();
                handleOrderAction(position, btnTitle);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views, stored as the row's tag, so each findViewById runs once per
     * inflated row.
     */
    static class OrderViewHolder {
        TextView orderNoView;
        TextView stateView;
        LinearLayout productsContainer;
        TextView detailInfoView;
        TextView timeView;
        Button button1;
        Button button2;
        Button button3;
    }

}
