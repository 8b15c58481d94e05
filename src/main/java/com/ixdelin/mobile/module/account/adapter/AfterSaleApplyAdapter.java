/*
 * Lists orders for after-sale requests in a RecyclerView, with a search box at position 0 and one
 * row per order below it. The search row hands the typed text to SearchListener when the
 * keyboard's search action fires. Order rows show the bill number, state, creation time and a
 * reused stack of product sub-rows, each with an after-sale button. For an order in status 3 the
 * button asks for confirmation, sets the order to status 4 through OrderApi and then opens
 * AfterSaleApplyDetailActivity. Any other status opens that activity directly. The context
 * captured in createHolder is shared by binding, dialogs and API callbacks.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.AfterSaleApplyDetailActivity;
import com.ixdelin.mobile.module.account.api.ApiResponses;
import com.ixdelin.mobile.module.account.api.OrderApi;
import com.ixdelin.mobile.module.account.models.Item;
import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.DateFormatter;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.ResponseBody;

public class AfterSaleApplyAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference. Order k sits at adapter position k+1, because position 0 is
     * the search row.
     */
    private List<Order> orders;
    /**
     * Taken from the parent in createHolder and null until the first holder exists; every later
     * bind, dialog, intent and API callback uses it.
     */
    private Context context;
    private SearchListener searchListener;

    /**
     * Receives the raw text of the search field. When no listener is set, searches only hide the
     * keyboard.
     */
    public interface SearchListener {
        void onSearch(String keyword);
    }

    public AfterSaleApplyAdapter(List<Order> orders, SearchListener searchListener) {
        this.orders = orders;
        this.searchListener = searchListener;
    }

    /**
     * One holder type serves both layouts. findViewById returns null for ids a layout lacks, so
     * search rows use only searchInput and order rows use only the other fields.
     */
    public static class ApplyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView orderNoView;
        public TextView timeView;
        public TextView stateView;
        public LinearLayout productsLayout;
        public EditText searchInput;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            orderNoView = (TextView) rootView.findViewById(R.id.item_sale_no);
            timeView = (TextView) rootView.findViewById(R.id.item_sale_time);
            stateView = (TextView) rootView.findViewById(R.id.item_sale_state);
            productsLayout = (LinearLayout) rootView.findViewById(R.id.item_sale_products);
            searchInput = (EditText) rootView.findViewById(R.id.search_content);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ApplyViewHolder) holder, position);
    }

    /**
     * Hides the soft keyboard using the window token of the view that fired the search action.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * On success, opens the detail form for the chosen item with the same extras as the direct
     * path in bindHolder's click handler. On error it shows a toast and opens nothing.
     */
    private void applyAfterSale(final Order order, final Item item) {
        String token = AccountManager.getInstance().getToken(context);
        OrderApi.getInstance().updateOrderStatus(token, order.getId(), 4, new ApiResponses.ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                ToastUtils.showToast(context, R.string.ac_activity_my_order_product_toast_success);
                Intent intent = new Intent(context, AfterSaleApplyDetailActivity.class);
                intent.putExtra("order_item", item);
                intent.putExtra("order_bill_num", order.getBillNum());
                intent.putExtra("order_id", Integer.valueOf(order.getId()));
                intent.putExtra("pay_type", order.getPayMethod());
                intent.putExtra("mall_id", order.getMallId());
                intent.putExtra("order_status", order.getOrderStatus());
                context.startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                // The user is told, and the form does not open.
                ToastUtils.logError("updateOrderStatus throwable : " + e.getMessage());
                ToastUtils.showToast(context, R.string.server_error);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the search row, so an empty order list still shows it: 0 orders give a
        // count of 1.
        return orders.size() + 1;
    }

    public ApplyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every new holder refreshes context from its parent.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // View type 0, which only position 0 gets, inflates the search layout; type 1 inflates the
        // order layout.
        View rootView = viewType == 0 ? inflater.inflate(R.layout.maccount_item_after_sale_search, parent, false)
                : inflater.inflate(R.layout.maccount_item_after_sale_apply, parent, false);
        return new ApplyViewHolder(rootView);
    }

    public void bindHolder(final ApplyViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // The search layout must supply a left compound drawable, since index 0 is tinted with
            // the hint color without a null check.
            Drawable drawable = holder.searchInput.getCompoundDrawables()[0];
            drawable.setColorFilter(holder.searchInput.getResources().getColor(R.color.normal_hint_color), PorterDuff.Mode.SRC_ATOP);
            holder.searchInput.setCompoundDrawables(drawable, null, null, null);
            holder.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the search IME action is consumed; other actions return false so
                    // default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String keyword = holder.searchInput.getText().toString();
                        hideKeyboard(v);
                        if (searchListener != null) {
                            searchListener.onSearch(keyword);
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
            // The search row has no order to bind.
            return;
        }

        // Shifts past the search row, so position 1 binds orders[0].
        final Order order = orders.get(position - 1);
        holder.orderNoView.setText(String.format(context.getString(R.string.ac_activity_my_order_no), order.getBillNum()));
        // Statuses other than 3 to 6 leave the recycled row's previous state text.
        switch (order.getOrderStatus()) {
            case 3:
                holder.stateView.setText(R.string.ac_activity_my_order_state_delivered);
                break;
            case 4:
                holder.stateView.setText(R.string.ac_activity_my_order_state_received);
                break;
            case 5:
                holder.stateView.setText(R.string.ac_activity_my_order_state_commented);
                break;
            case 6:
                holder.stateView.setText(R.string.ac_activity_my_order_state_user_cancel);
                break;
        }
        holder.timeView.setText(String.format(context.getString(R.string.ac_activity_my_order_order_time), DateFormatter.format(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        int itemCount = order.getItems().size();
        int viewsCount = holder.productsLayout.getChildCount();
        // An order with no items hides every product row left from an earlier order.
        for (int j = 0; itemCount == 0 && j < viewsCount; j++) {
            holder.productsLayout.getChildAt(j).setVisibility(View.GONE);
        }
        for (int i = 0; i < itemCount; i++) {
            // reuse product views
            final Item item = order.getItems().get(i);
            View productItemView;
            // Product views are matched to items by index. Existing children are reused and made
            // visible again, and missing ones are inflated and appended, so the layout keeps the
            // largest child count it has needed.
            if (i < viewsCount) {
                productItemView = holder.productsLayout.getChildAt(i);
                productItemView.setVisibility(View.VISIBLE);
            } else {
                productItemView = LayoutInflater.from(context).inflate(R.layout.maccount_item_after_sale_apply_product, null);
                holder.productsLayout.addView(productItemView);
            }

            ImageView iconView = (ImageView) productItemView.findViewById(R.id.item_sale_product_icon);
            // Loads a 60x60 cover through the URL builder, with def_item shown until it arrives.
            Picasso.with(context).load(ImageUrlBuilder.buildUrl(context, item.getCoverIcon(), 60, 60)).placeholder(R.drawable.def_item).into(iconView);
            TextView titleView = (TextView) productItemView.findViewById(R.id.item_sale_product_title);
            titleView.setText(item.getTitle());
            TextView countView = (TextView) productItemView.findViewById(R.id.item_sale_product_no);
            countView.setText(String.format(context.getString(R.string.ac_activity_my_order_product_no), item.getCount()));
            Button saleBtn = (Button) productItemView.findViewById(R.id.sale_btn);
            saleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read when the button is clicked. Only status 3 goes through
                    // the confirm dialog and the server update.
                    if (order.getOrderStatus() == 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                        builder.setMessage(R.string.ac_activity_my_order_product_dialog_content);
                        builder.setPositiveButton(R.string.ac_activity_my_order_product_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes at once; the form opens later, and only if the
                                // server call succeeds.
                                applyAfterSale(order, item);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.ac_activity_my_order_product_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        Intent intent = new Intent(context, AfterSaleApplyDetailActivity.class);
                        intent.putExtra("order_item", item);
                        intent.putExtra("order_bill_num", order.getBillNum());
                        intent.putExtra("order_id", Integer.valueOf(order.getId()));
                        intent.putExtra("pay_type", order.getPayMethod());
                        intent.putExtra("mall_id", order.getMallId());
                        intent.putExtra("order_status", order.getOrderStatus());
                        context.startActivity(intent);
                    }
                }
            });

            // The button is enabled only for after-sale status "0" or "2". A null status string
            // would throw NullPointerException here.
            if (item.getSaleServiceStatus().equals("0") || item.getSaleServiceStatus().equals("2")) {
                saleBtn.setEnabled(true);
            } else {
                saleBtn.setEnabled(false);
            }

            // The divider line is hidden on every product row, reused or new.
            productItemView.findViewById(R.id.product_item_line).setVisibility(View.GONE);

            // After the last product, leftover child views from a longer earlier order are hidden;
            // for example 2 items in a layout with 4 children hide children 2 and 3.
            if (i + 1 == itemCount) {
                // hide other views
                for (int j = i + 1; j < viewsCount; j++) {
                    holder.productsLayout.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the search row (type 0); every other position is an order row (type 1).
        return position == 0 ? 0 : 1;
    }
}
