/*
 * Shows the products of an order being confirmed, one row per product. When the list holds
 * ProductData, the products are split into freight groups, and a footer under each group's last
 * row holds the shipping method, points, balance, voucher and a price summary. The constructor
 * builds one ReqOrderFee and one blank result entry per group, then calls calculateOrderFee. The
 * switches and the shipping dialog edit the matching request and call it again, and each accepted
 * server reply replaces orderFee and redraws the list. products, productGroups, feeList and
 * expressOptions share one group order, and setAddress fills the shipping options from each
 * group's freight template.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.helpers.ProductIntentFactory;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Freight;
import com.ixdelin.mobile.module.product.models.FreightMode;
import com.ixdelin.mobile.module.product.models.Item;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderConfirmAdapter extends BaseAdapter {

    private Context context;
    /**
     * List given by the caller; rows come from it only when products is null, that is when its
     * first element was not ProductData.
     */
    private ArrayList<?> items;
    /**
     * Products reordered so that each freight group's rows sit together, in productGroups order;
     * null unless hasProducts is true.
     */
    private List<ProductData> products;
    /**
     * One fee request per freight group, at the same index as productGroups; its switches, voucher
     * id, zone code and express code are what calculateOrderFee sends.
     */
    private List<ReqOrderFee> feeList;
    private List<List<ProductData>> productGroups;
    /**
     * Express codes the user may pick for each group: 0, 1 and 2 are delivery methods, -10 is free
     * shipping and -1 is region not supported. Each list starts as [-10] until the group's
     * template is loaded.
     */
    private List<List<Integer>> expressOptions;
    private boolean hasProducts;
    /**
     * Latest accepted fee result; its itemsResult list is indexed by group, like feeList.
     */
    private OrderFee orderFee;
    /**
     * Number of fee requests sent so far; a reply is applied only while its own number still
     * equals this value.
     */
    private int feeRequests;
    private OrderFeeListener listener;
    private Address address;

    /**
     * Sent with every fee request; "0" is used when the account has no user id.
     */
    private String userId;

    public interface OrderFeeListener {
        void onOrderFeeChanged(OrderFee orderFee);
    }

    /**
     * Views looked up once per getView call; the holder is not kept on the view because each call
     * inflates a fresh row.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView count;
        TextView price;
        TextView label;
        TextView attrContent;
        LinearLayout extraLayout;
        RelativeLayout voucherLayout;
        TextView voucherPrice;
        TextView voucherCount;
        RelativeLayout integralSwitchLayout;
        RelativeLayout integralRuleLayout;
        SwitchCompat integralSwitch;
        TextView integralRule;
        TextView integralUsed;
        RelativeLayout balanceSwitchLayout;
        SwitchCompat balanceSwitch;
        TextView balanceUsed;
        TextView expressType;
        RelativeLayout freightLayout;
        TextView detailInfo;
        ImageView groupTag;
        TextView limitBuy;
    }

    /**
     * items must hold at least one element, since its first element decides the mode, and when
     * that element is ProductData the whole list is cast and treated as ProductData.
     */
    public OrderConfirmAdapter(Context context, ArrayList<?> items) {
        this.context = context;
        userId = AccountManager.getInstance().getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }

        this.items = items;
        if (items.get(0) instanceof ProductData) {
            hasProducts = true;
            feeList = new ArrayList<>();
            productGroups = new ArrayList<>();
            expressOptions = new ArrayList<>();
            products = new ArrayList<>();
            orderFee = new OrderFee();
            List<OrderFee.ItemsResult> itemsResults = new ArrayList<>();

            // group the products by their freight template
            HashMap<String, ArrayList<ProductData>> groups = new HashMap<>();
            // A null or empty freight id forms a group of its own like any other key; group order
            // follows HashMap iteration, not the order of items.
            for (ProductData product : (ArrayList<ProductData>) items) {
                ArrayList<ProductData> productList = groups.get(product.getFreightId());
                if (productList == null) {
                    productList = new ArrayList<>();
                }
                productList.add(product);
                groups.put(product.getFreightId(), productList);
            }
            for (String freightId : groups.keySet()) {
                productGroups.add(groups.get(freightId));

                // -10 stands for free shipping until the freight template is loaded
                List<Integer> expressOption = new ArrayList<>();
                expressOption.add(-10);
                expressOptions.add(expressOption);
            }

            // The request starts with points, balance and voucher off; the user turns them on in
            // the group footer.
            for (List<ProductData> groupProducts : productGroups) {
                ReqOrderFee reqOrderFee = new ReqOrderFee();
                reqOrderFee.setBalanceSwitch(false);
                reqOrderFee.setIntegralSwitch(false);
                reqOrderFee.setVoucherId("");
                reqOrderFee.setZoneCode(0);

                // address is still null during construction, so zone code 0 is sent until
                // setAddress supplies a zone.
                if (address != null) {
                    reqOrderFee.setZoneCode(address.getZoneCode());
                }

                ArrayList<ReqOrderFee.Item> orderItems = new ArrayList<>();
                for (ProductData item : groupProducts) {
                    // All products in a group share one freight id, so each one sets the same
                    // express value: -10 with no template, 0 otherwise.
                    if (TextUtils.isEmpty(item.getFreightId())) {
                        reqOrderFee.setExpress(-10);
                    } else {
                        reqOrderFee.setExpress(0);
                    }

                    ReqOrderFee.Item orderItem = new ReqOrderFee.Item();
                    orderItem.setCount(item.getCount());
                    orderItem.setCustomAttrKey(item.getCustomAttrKey());
                    // The product id string is parsed as an int; an id that is not a number throws
                    // NumberFormatException here.
                    orderItem.setProductId(Integer.valueOf(item.getId()));
                    orderItem.setPanic(item.isPanic());
                    orderItem.setGroupId(item.getGroupId());
                    orderItems.add(orderItem);
                    // products is filled group by group in this loop, which is the order getView
                    // and findGroupIndex depend on.
                    products.add(item);
                }
                reqOrderFee.setItems(orderItems);

                feeList.add(reqOrderFee);

                // A blank result per group lets bindGroupFooter index getItemsResult() by group
                // before the first server reply arrives.
                OrderFee.ItemsResult itemsResult = new OrderFee.ItemsResult();
                itemsResults.add(itemsResult);
            }

            orderFee.setItemsResult(itemsResults);
            calculateOrderFee();
        } else {
            hasProducts = false;
        }
    }

    /**
     * Maps a row to its group by counting rows through the groups in order. With group sizes [2,
     * 3], rows 0 and 1 give group 0 and rows 2 to 4 give group 1; a position past the last row
     * falls back to 0.
     */
    private int findGroupIndex(int position) {
        int row = 0;
        for (int i = 0; i < productGroups.size(); i++) {
            for (int j = 0; j < productGroups.get(i).size(); j++) {
                if (position == row) {
                    return i;
                }
                row++;
            }
        }
        return 0;
    }

    private void bindGroupFooter(final ViewHolder holder, final int groupIndex) {
        // The freight row is shown if any product in the whole order needs posting, not only a
        // product of this group.
        boolean hasNeedPost = false;
        for (ProductData product : products) {
            if (product.isNeedPost()) {
                hasNeedPost = true;
                break;
            }
        }
        if (hasNeedPost) {
            holder.freightLayout.setVisibility(View.VISIBLE);
            int express = feeList.get(groupIndex).getExpress();
            String expressLabel = "";
            // The colour is reset on every bind because code -1 turns the label red; codes outside
            // the five handled leave the label empty.
            holder.expressType.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            if (express == 0) {
                expressLabel = context.getString(R.string.activity_order_confirm_express);
            } else if (express == 1) {
                expressLabel = context.getString(R.string.activity_order_confirm_ems);
            } else if (express == 2) {
                expressLabel = context.getString(R.string.activity_order_confirm_common);
            } else if (express == -10) {
                expressLabel = context.getString(R.string.activity_order_confirm_free);
            } else if (express == -1) {
                expressLabel = context.getString(R.string.mproduct_activity_detail_address_choose_not_support);
                holder.expressType.setTextColor(context.getResources().getColor(R.color.red));
            }
            holder.expressType.setText(expressLabel);
            holder.freightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only when there is more than one option; a single option,
                    // such as a placeholder -10 or -1, leaves nothing to choose.
                    if (expressOptions.get(groupIndex) != null && expressOptions.get(groupIndex).size() > 1) {
                        final String[] options = new String[expressOptions.get(groupIndex).size()];
                        int optionIndex = 0;
                        // Codes other than 0, 1 and 2 get an empty label in the picker.
                        for (int expressOption : expressOptions.get(groupIndex)) {
                            String optionLabel = "";
                            switch (expressOption) {
                                case 0:
                                    optionLabel = context.getString(R.string.activity_order_confirm_express);
                                    break;
                                case 1:
                                    optionLabel = context.getString(R.string.activity_order_confirm_ems);
                                    break;
                                case 2:
                                    optionLabel = context.getString(R.string.activity_order_confirm_common);
                                    break;
                            }
                            options[optionIndex] = optionLabel;
                            optionIndex++;
                        }

                        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setTitle(R.string.activity_order_confirm_dialog_title)
                                .setSingleChoiceItems(options, expressOptions.get(groupIndex).indexOf(feeList.get(groupIndex).getExpress()), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The choice is mapped back to a code by comparing label
                                        // text, since options holds only labels; an empty label
                                        // matches no branch, so express stays unchanged while the
                                        // fee is still recalculated.
                                        if (options[which].equals(context.getString(R.string.activity_order_confirm_express))) {
                                            feeList.get(groupIndex).setExpress(0);
                                        } else if (options[which].equals(context.getString(R.string.activity_order_confirm_ems))) {
                                            feeList.get(groupIndex).setExpress(1);
                                        } else if (options[which].equals(context.getString(R.string.activity_order_confirm_common))) {
                                            feeList.get(groupIndex).setExpress(2);
                                        }
                                        calculateOrderFee();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.receipt_dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            });
        } else {
            holder.freightLayout.setVisibility(View.GONE);
        }

        // Resource integers act as feature flags; with fast_register on and no logged-in user the
        // points rows are hidden.
        if (context.getResources().getInteger(R.integer.integral_available) == 1) {
            if(context.getResources().getInteger(R.integer.fast_register) == 1 && TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))){
                holder.integralSwitchLayout.setVisibility(View.GONE);
                holder.integralRuleLayout.setVisibility(View.GONE);
            }else{
                holder.integralSwitchLayout.setVisibility(View.VISIBLE);
                holder.integralRuleLayout.setVisibility(View.VISIBLE);
                // The old listener is removed before setChecked, so restoring the stored state
                // does not fire a recalculation.
                holder.integralSwitch.setOnCheckedChangeListener(null);
                if (feeList.get(groupIndex).isIntegralSwitch()) {
                    holder.integralSwitch.setChecked(true);
                    holder.integralUsed.setVisibility(View.VISIBLE);
                    holder.integralRuleLayout.setVisibility(View.VISIBLE);
                    // The used line shows this group's maximum points; the rule shows total
                    // points, points per yuan and the points this group accepts.
                    holder.integralUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_used), orderFee.getItemsResult().get(groupIndex).getMaxIntegral()));
                    holder.integralRule.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_rule), orderFee.getTotalIntegral(), orderFee.getIntegralForOneYuan(), orderFee.getItemsResult().get(groupIndex).getAvailableIntegral()));

                    holder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            feeList.get(groupIndex).setIntegralSwitch(isChecked);
                            calculateOrderFee();
                        }
                    });
                } else {
                    holder.integralSwitch.setChecked(false);
                    // The user has points but this group accepts none: a not-supported note is
                    // shown, and the listener turns the switch back off, so the request keeps
                    // points off.
                    if (orderFee.getTotalIntegral() > 0 && orderFee.getItemsResult().get(groupIndex).getAvailableIntegral() == 0) {
                        holder.integralRuleLayout.setVisibility(View.GONE);
                        holder.integralUsed.setText(context.getString(R.string.pro_activity_order_confirm_adapter_integral_no_support_show));
                        // integral cannot be used for this group, keep the switch off
                        holder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                buttonView.setChecked(false);
                            }
                        });
                    } else {
                        holder.integralUsed.setVisibility(View.GONE);
                        holder.integralRuleLayout.setVisibility(View.GONE);

                        // Turning the switch on stores the flag and recalculates; the amounts
                        // appear once the reply redraws the list.
                        holder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                feeList.get(groupIndex).setIntegralSwitch(isChecked);
                                calculateOrderFee();
                            }
                        });
                    }
                }
            }
        } else {
            holder.integralSwitchLayout.setVisibility(View.GONE);
            holder.integralRuleLayout.setVisibility(View.GONE);
        }

        // Balance is offered if at least one product in this group allows balance pay, together
        // with the flag and login checks below.
        boolean isBalanceAvailable = false;
        for (ProductData data : productGroups.get(groupIndex)) {
            if (!data.isHideBalancePay()) {
                isBalanceAvailable = true;
                break;
            }
        }
        if (context.getResources().getInteger(R.integer.balance_available) == 1 && (context.getResources().getInteger(R.integer.fast_register) != 1 || !TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) && isBalanceAvailable) {
            holder.balanceSwitchLayout.setVisibility(View.VISIBLE);
            holder.balanceSwitch.setOnCheckedChangeListener(null);
            if (feeList.get(groupIndex).isBalanceSwitch()) {
                holder.balanceSwitch.setChecked(true);
                holder.balanceUsed.setVisibility(View.VISIBLE);
                // Amounts are in cents; a max balance of 1250 is shown as 12.5.
                holder.balanceUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_balance_used), orderFee.getItemsResult().get(groupIndex).getMaxBalance() / 100f));
            } else {
                holder.balanceSwitch.setChecked(false);
                holder.balanceUsed.setVisibility(View.GONE);
            }
            holder.balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    feeList.get(groupIndex).setBalanceSwitch(isChecked);
                    calculateOrderFee();
                }
            });
        } else {
            holder.balanceSwitchLayout.setVisibility(View.GONE);
        }

        // Vouchers are hidden for fast-register guests, the same condition as the points rows.
        if(context.getResources().getInteger(R.integer.fast_register) == 1 && TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))){
            holder.voucherLayout.setVisibility(View.GONE);
        }else {
            holder.voucherLayout.setVisibility(View.VISIBLE);
            // With vouchers available the count is shown, plus the best voucher fee when it is
            // above zero; with none, a no-voucher text in hint colour takes the price slot.
            if (orderFee.getItemsResult().get(groupIndex).getAvailableVoucherCount() > 0) {
                holder.voucherCount.setVisibility(View.VISIBLE);
                holder.voucherCount.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_available_voucher_count), orderFee.getItemsResult().get(groupIndex).getAvailableVoucherCount()));
                if (orderFee.getItemsResult().get(groupIndex).getMaxVoucherFee() > 0) {
                    holder.voucherPrice.setVisibility(View.VISIBLE);
                    holder.voucherPrice.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_voucher_price), orderFee.getItemsResult().get(groupIndex).getMaxVoucherFee() / 100f));
                    PriceFormatter.applyPriceStyle(holder.voucherPrice);
                    holder.voucherPrice.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                } else {
                    holder.voucherPrice.setVisibility(View.GONE);
                }
            } else {
                holder.voucherCount.setVisibility(View.GONE);
                holder.voucherPrice.setVisibility(View.VISIBLE);
                holder.voucherPrice.setText(R.string.pro_activity_order_confirm_adapter_no_voucher);
                holder.voucherPrice.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            }

            holder.voucherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context must be an Activity. Its onActivityResult receives request code 20
                    // and can pass the choice back through setVoucherId, using the group index
                    // sent as "product_position".
                    Intent intent = new Intent(context, OrderVoucherListActivity.class);
                    intent.putExtra("product_position", groupIndex);
                    intent.putExtra("voucher_id", feeList.get(groupIndex).getVoucherId());
                    intent.putParcelableArrayListExtra("products", feeList.get(groupIndex).getItems());
                    ((Activity) context).startActivityForResult(intent, 20);
                }
            });
        }
        // Summary: number of products in the group, the real price through PriceFormatter, and the
        // freight fee in cents divided by 100.
        holder.detailInfo.setText(String.format(context.getString(R.string.activity_my_order_summary_info), productGroups.get(groupIndex).size(), PriceFormatter.formatPrice(orderFee.getItemsResult().get(groupIndex).getRealPrice()), orderFee.getItemsResult().get(groupIndex).getFreightFee() / 100f));
        PriceFormatter.applyPriceStyle(holder.detailInfo);
    }

    /**
     * Rows read from products when it exists, since its grouped order matches findGroupIndex, and
     * from items otherwise. ProductData and Item are handled; any other type leaves the row as
     * inflated.
     */
    private void bindProductItem(ViewHolder holder, int i) {
        Object object = items.get(i);
        if (products != null) {
            object = products.get(i);
        }

        String icon, title, attrContent, label;
        int count, groupId = 0;
        long price;
        if (object instanceof ProductData) {
            ProductData item = (ProductData) object;
            icon = item.getImageUrl();
            title = item.getTitle();
            count = item.getCount();
            price = item.getPrice();
            attrContent = item.getAttrContent();
            label = item.getLabel();
            // The limit-buy text appears only when the flag is set, otherwise it keeps its layout
            // default.
            if (item.isLimitBuy()) {
                holder.limitBuy.setVisibility(View.VISIBLE);
                holder.limitBuy.setText(String.format(context.getString(R.string.cart_limit_buy), item.getLimitBuyNumber()));
            }
        } else if (object instanceof Item) {
            holder.limitBuy.setVisibility(View.GONE);
            Item item = (Item) object;
            icon = item.getCoverIcon();
            title = item.getTitle();
            count = item.getCount();
            price = item.getPrice();
            attrContent = item.getCustomAttrInfo();
            groupId = item.getGroupId();
            // Item rows open the product detail when the icon, title or attributes are tapped; an
            // error in starting it is printed, not thrown.
            final String productId = String.valueOf(item.getProductId());
            label = "";

            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(ProductIntentFactory.createDetailIntent(context, productId));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            holder.icon.setOnClickListener(clickListener);
            holder.title.setOnClickListener(clickListener);
            holder.attrContent.setOnClickListener(clickListener);
        } else {
            return;
        }

        if (groupId > 0) {
            holder.groupTag.setVisibility(View.GONE);
        } else {
            holder.groupTag.setVisibility(View.GONE);
        }

        // The image URL is built for an 86 by 86 size, with def_item shown while it loads.
        Picasso.with(context).load(ImageUrlBuilder.buildUrl(context, icon, 86, 86)).placeholder(R.drawable.def_item).into(holder.icon);
        holder.title.setText(title);
        holder.count.setText(String.format(context.getString(R.string.activity_my_order_product_no), count));
        holder.price.setVisibility(View.VISIBLE);
        holder.price.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceFormatter.formatPrice(price)));
        PriceFormatter.applyPriceStyle(holder.price);
        holder.attrContent.setText(attrContent);
        if (!TextUtils.isEmpty(label)) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(label);
            if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_hot))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_panic))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_recommend))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.recommend));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_special))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
            }
        } else {
            holder.label.setVisibility(View.GONE);
        }
        holder.label.setVisibility(View.GONE);
    }

    /**
     * Sends the fee requests for all groups and replaces orderFee with the response to the latest
     * request (replies can arrive out of order). The listener is notified only when the response
     * is not null.
     */
    private void calculateOrderFee() {
        // Each call takes the next request number, and the callback compares against it later.
        final int request = ++feeRequests;
        List<ReqOrderFee> reqOrderFees = new ArrayList<>();
        for (ReqOrderFee groupFee : feeList) {
            // Each request is cloned so the rewrite below changes only what is sent, while the -10
            // kept in feeList still shows free shipping; -1 passes through unchanged.
            ReqOrderFee fee = groupFee.clone();
            // placeholder express codes below -1 are sent as the default express
            if (fee.getExpress() < -1) {
                fee.setExpress(0);
            }
            reqOrderFees.add(fee);
        }
        ProductApi.getInstance().calculateOrderFee(userId, reqOrderFees, new ProductApi.Callback2<OrderFee>() {
            @Override
            public void onSuccess(OrderFee newOrderFee) {
                // If requests 1 and 2 are both in flight and reply 1 arrives after request 2 was
                // sent, feeRequests is 2 and reply 1 is dropped.
                if (newOrderFee != null && request == feeRequests) {
                    orderFee = newOrderFee;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onOrderFeeChanged(orderFee);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failure is only logged; orderFee and the list keep their previous values.
                ToastUtils.log("calOrderFee throwable : " + throwable.getMessage());
            }
        });
    }

    public OrderFee getOrderFee() {
        return orderFee;
    }

    /**
     * A null address is ignored. feeList and productGroups exist only when the adapter was built
     * from ProductData, so this is for that mode.
     */
    public void setAddress(Address address) {
        if (address != null) {
            this.address = address;
            for (ReqOrderFee fee : feeList) {
                fee.setZoneCode(this.address.getZoneCode());
            }
            for (int i = 0; i < productGroups.size(); i++) {
                // The first product's freight id stands for the whole group, since all of its
                // products share it.
                String freightId = productGroups.get(i).get(0).getFreightId();
                // groups without a freight template keep free shipping
                if (TextUtils.isEmpty(freightId)) {
                    continue;
                }
                final int groupIndex = i;
                // One template request per group; each success recalculates, and the request
                // counter in calculateOrderFee keeps only the last reply.
                ProductApi.getInstance().getFreightTemplate(freightId, new ProductApi.Callback2<Freight>() {
                    @Override
                    public void onSuccess(Freight freight) {
                        ToastUtils.log("getFreightTemplate freight : " + freight);
                        // The options are replaced: with region support, the list for the address
                        // zone code as a string, otherwise the express code of every freight mode.
                        expressOptions.get(groupIndex).clear();
                        if (freight.isRegionSupport()) {
                            expressOptions.get(groupIndex).addAll(freight.getExpressList(String.valueOf(OrderConfirmAdapter.this.address.getZoneCode())));
                        } else {
                            for (FreightMode freightMode : freight.getFreightModes()) {
                                expressOptions.get(groupIndex).add(freightMode.getExpress());
                            }
                        }
                        if (expressOptions.get(groupIndex).isEmpty()) {
                            // -1: region not supported, -10: free shipping
                            if (freight.isRegionSupport() && !freight.isFree()) {
                                expressOptions.get(groupIndex).add(-1);
                            } else {
                                expressOptions.get(groupIndex).add(-10);
                            }
                        }
                        // The first option becomes the group's express, replacing any earlier
                        // choice; options [1, 2] select code 1.
                        feeList.get(groupIndex).setExpress(expressOptions.get(groupIndex).get(0));
                        calculateOrderFee();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // On failure the group keeps its options and express.
                        ToastUtils.log("getFreightTemplate throwable : " + throwable.getMessage());
                    }
                });
            }
        }
    }

    public void setListener(OrderFeeListener listener) {
        this.listener = listener;
    }

    /**
     * A voucher goes to one group only: any group holding the same id is cleared first, then the
     * given group receives it. If group 0 holds "A", setVoucherId("A", 1) leaves group 0 with ""
     * and group 1 with "A".
     */
    public void setVoucherId(String voucherId, int groupIndex) {
        for (ReqOrderFee fee : feeList) {
            if (fee.getVoucherId() != null) {
                if (fee.getVoucherId().equals(voucherId)) {
                    fee.setVoucherId("");
                }
            }
        }

        feeList.get(groupIndex).setVoucherId(voucherId);
        calculateOrderFee();
    }

    /**
     * Returns the adapter's own list, so changes made by the caller go out with the next fee
     * calculation.
     */
    public List<ReqOrderFee> getFeeList() {
        return feeList;
    }

    public List<List<ProductData>> getProductGroups() {
        return productGroups;
    }

    @Override
    public int getCount() {
        // Counts rows from products when the adapter grouped ProductData, otherwise from items.
        return (products != null) ? products.size() : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (products != null) ? products.get(position) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        // A new row is inflated on every call and the recycled view is ignored, so no state or
        // listener from an earlier row carries over.
        view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_order_product, container, false);
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.item_order_product_icon);
        holder.title = (TextView) view.findViewById(R.id.item_order_product_title);
        holder.count = (TextView) view.findViewById(R.id.item_order_product_no);
        holder.price = (TextView) view.findViewById(R.id.item_order_product_price);
        holder.label = (TextView) view.findViewById(R.id.product_label);
        holder.attrContent = (TextView) view.findViewById(R.id.item_order_product_attr);
        holder.extraLayout = (LinearLayout) view.findViewById(R.id.extra_layout);
        holder.voucherLayout = (RelativeLayout) view.findViewById(R.id.voucher_layout);
        holder.voucherCount = (TextView) view.findViewById(R.id.order_voucher_count);
        holder.voucherPrice = (TextView) view.findViewById(R.id.order_voucher_value);
        holder.integralSwitchLayout = (RelativeLayout) view.findViewById(R.id.integral_layout_0);
        holder.integralRuleLayout = (RelativeLayout) view.findViewById(R.id.integral_layout_2);
        holder.integralSwitch = (SwitchCompat) view.findViewById(R.id.integral_switch);
        holder.integralRule = (TextView) view.findViewById(R.id.integral_rule);
        holder.integralUsed = (TextView) view.findViewById(R.id.integral_used);
        holder.balanceSwitchLayout = (RelativeLayout) view.findViewById(R.id.balance_layout_0);
        holder.balanceSwitch = (SwitchCompat) view.findViewById(R.id.balance_switch);
        holder.balanceUsed = (TextView) view.findViewById(R.id.balance_used);
        holder.expressType = (TextView) view.findViewById(R.id.express_type);
        holder.freightLayout = (RelativeLayout) view.findViewById(R.id.freight_layout);
        holder.detailInfo = (TextView) view.findViewById(R.id.product_detail_info);
        holder.groupTag = (ImageView) view.findViewById(R.id.item_order_product_group_tag);
        holder.limitBuy = (TextView) view.findViewById(R.id.product_limit_buy);
        bindProductItem(holder, position);

        // the group footer is shown below the last product of each freight group
        if (hasProducts) {
            ProductData current = products.get(position);
            // A footer goes under a row when the next row has a different freight id or when it is
            // the last row; this finds group ends because each group's rows are contiguous in
            // products.
            if ((position + 1) < products.size()) {
                ProductData next = products.get(position + 1);
                if (current.getFreightId().equals(next.getFreightId())) {
                    holder.extraLayout.setVisibility(View.GONE);
                } else {
                    holder.extraLayout.setVisibility(View.VISIBLE);
                    bindGroupFooter(holder, findGroupIndex(position));
                }
            } else {
                holder.extraLayout.setVisibility(View.VISIBLE);
                bindGroupFooter(holder, findGroupIndex(position));
            }
        } else {
            // Lists that are not ProductData have no groups, so no footer is shown.
            holder.extraLayout.setVisibility(View.GONE);
        }
        return view;
    }
}
