/*
 * Lists one tab's orders, filtered by the order type passed in its arguments, and fetches them ten
 * at a time as the user scrolls. Row actions arriving through onOrderAction become one of three
 * things: confirmation dialogs, server status updates (with analytics events), or screens started
 * for a result. Their results return through onActivityResult, which uses the row index saved at
 * launch. The orders list is shared by reference with the adapter and mutated in place. offset,
 * totalCount and loadingMore drive paging. onCreateView must build the views before onResume or a
 * visibility change calls refreshOrders, which only fetches when the list is empty.
 */
package com.ixdelin.mobile.module.order.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.fragments.BaseFragment;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.LoginNavigator;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.activities.CommentActivity;
import com.ixdelin.mobile.module.order.adapters.OrderListAdapter;
import com.ixdelin.mobile.module.order.api.OrderRequests;
import com.ixdelin.mobile.module.order.utils.CartStore;
import com.ixdelin.mobile.module.order.utils.OrderAnalytics;
import com.ixdelin.mobile.module.order.utils.ProgressListener;
import com.ixdelin.mobile.module.order.models.Item;
import com.ixdelin.mobile.module.order.models.Order;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter reports row actions back to onOrderAction, because initViews registers this fragment
 * as its listener.
 */
public class OrderListFragment extends BaseFragment implements ProgressListener {

    /**
     * Start index of the next page request. It is set to orders.size() after each load and lowered
     * by one per deletion, so the next page neither skips nor repeats a row.
     */
    private int offset;
    /**
     * Server-side total, taken from the first successful response while this is 0. Paging stops
     * once orders.size() reaches it.
     */
    private int totalCount;
    /**
     * Holds the visible item count from onScroll.
     */
    private int visibleItemCount;
    /**
     * Tab code from the arguments; it chooses the status filter in fetchOrders.
     */
    private int orderType = 0;
    /**
     * Row index saved when an activity is started for a result and read back in onActivityResult.
     * It is a single slot, so only the latest launch is remembered.
     */
    private int clickedPosition;

    private Context context;

    /**
     * True while a next-page request is pending; it makes a successful response append instead of
     * replace.
     */
    private boolean loadingMore;
    /**
     * Only ever set to true, so the "no more" toast appears at most once per fragment instance.
     */
    private boolean noMoreShown;

    private ProgressBar progressBar;
    private OrderListAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private View signInLayout;
    private String accessToken;
    private List<Order> orders;

    /**
     * Builds a JSON "where" filter for hidden=false plus the tab's statuses, then requests 10
     * orders from offset, newest first ("-createdAt").
     */
    private void fetchOrders() {
        JSONObject where = new JSONObject();
        try {
            where.put("hidden", false);
            // Status filter for the tab's order type
            if (orderType == 0) {
                // Code 0 shows every status except 20, which updateItemStatus treats as deleted.
                JSONObject state = new JSONObject();
                state.put("$ne", 20);
                where.put("status", state);
            } else if (orderType == 1) {
                where.put("status", 1);
            } else if (orderType == 2) {
                where.put("status", 2);
            } else if (orderType == 3) {
                where.put("status", 3);
            } else if (orderType == 4) {
                // "$in" matches any listed status, so code 4 shows status 4 or 5. Code 6 below
                // matches 6, 7 or 9. Any code not listed gets no status filter.
                JSONObject state = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(4);
                jsonArray.put(5);
                state.put("$in", jsonArray);
                where.put("status", state);
            } else if (orderType == 5) {
                where.put("status", 8);
            } else if (orderType == 6) {
                JSONObject state = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(6);
                jsonArray.put(7);
                jsonArray.put(9);
                state.put("$in", jsonArray);
                where.put("status", state);
            }
        } catch (Exception e) {

        }

        // Uri.encode escapes the JSON for the query but keeps ":" as-is.
        OrderRequests.getInstance().getOrderList(accessToken, offset, 10, "-createdAt", Uri.encode(where.toString(), ":"), new OrderRequests.ResultCallback<MaxResponse<Order>>() {
            @Override
            public void onSuccess(MaxResponse<Order> response) {
                // Read only while totalCount is 0, so later pages keep the first total. A server
                // count of 0 is read again on every response.
                if (totalCount == 0) {
                    totalCount = response.getCount();
                }
                // An empty next page leaves the list and offset unchanged, and loadingMore stays
                // true, blocking further page loads; an empty first page empties the list.
                if (response.getResults().size() > 0 || !loadingMore) {
                    if (!loadingMore) {
                        orders.clear();
                    } else {
                        loadingMore = false;
                    }
                    orders.addAll(response.getResults());
                    // Offset follows the loaded count, e.g. after pages of 10 and 10 the next
                    // request starts at 20.
                    offset = orders.size();
                    adapter.notifyDataSetChanged();
                }
                // The empty view is attached only once a response arrives, so it does not flash
                // while the first page is loading.
                listView.setEmptyView(emptyView);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable error) {
                // A failed page may be asked for again when the footer shows next.
                loadingMore = false;
                listView.setEmptyView(emptyView);
                progressBar.setVisibility(View.GONE);
                // The toast is shown only when isActive() returns true.
                if (isActive())
                    ToastUtils.showToast(context, R.string.toast_get_order_error);
            }
        });
    }

    /**
     * The type goes into arguments, which the fragment framework keeps when the fragment is
     * recreated; onCreateView reads it back.
     */
    public static OrderListFragment newInstance(int orderType) {
        Bundle arguments = new Bundle();
        arguments.putInt("orderType", orderType);

        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.morder_fragment_order, container, false);
        // Read before initialize so that any fetch started afterwards filters by this tab.
        orderType = getArguments().getInt("orderType");
        initialize(view);
        return view;
    }


    /**
     * Dispatches an action code for the row at position: 0 delete, 1 pay, 2 cancel, 3 comment, 4
     * buy again, 5 confirm receipt, 6 group detail, 7 group invite. The order object is captured
     * as final, so dialog callbacks act on it even if rows shift before the button is pressed.
     */
    @Override
    public void onOrderAction(int position, int action) {
        final Order order = orders.get(position);
        if (action == 0) {
            // delete
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(R.string.ord_dialog_delete_content);
            builder.setPositiveButton(R.string.ord_dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteOrder(order);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.ord_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (action == 4) {
            // buy again
            if(order.getItems().get(0).getGroupId() > 0) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail")));
                intent.setAction("ixdelin.action.goto");
                intent.putExtra("id", order.getItems().get(0).getProductId());
                context.startActivity(intent);
            }else {
                buyAgain(order);
            }
        } else if (action == 2) {
            // cancel
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(R.string.ord_dialog_cancel_content);
            builder.setPositiveButton(R.string.ord_dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling sends status 6, which updateOrderStatus logs as a cancellation.
                    updateOrderStatus(order, 6);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.ord_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (action == 1) {
            // pay
            Intent intent = new Intent(context, PayActivity.class);
            // The bill number is sent as the payment id, and the subject is the joined item text.
            // The result returns as request 12.
            intent.putExtra("order_id", order.getBillNum());
            intent.putExtra("order_price", order.getRealPrice());
            intent.putExtra("order_subject", describeItems(order));
            intent.putExtra("payType", 0);
            startPayForResult(intent, position);
        } else if (action == 3) {
            // comment
            ArrayList<ProductData> dataList = new ArrayList<>();
            // Each order item is copied into a ProductData so the comment screen receives the
            // whole order's products.
            for (int i = 0; i < order.getItems().size(); i++) {
                Item item = order.getItems().get(i);
                ProductData data = new ProductData();
                data.setId(item.getProductId() + "");
                data.setPrice(item.getPrice());
                data.setCount(item.getCount());
                data.setTitle(item.getTitle());
                data.setImageUrl(item.getCoverIcon());
                data.setAttrContent(item.getCustomAttrInfo());
                dataList.add(data);
            }
            Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra("intent_order_id_key", order.getId());
            intent.putExtra("intent_order_bill_num", order.getBillNum());
            intent.putExtra("intent_product_data_key", dataList);
            // Request 10. A RESULT_OK sets this row to status 5.
            startCommentForResult(intent, position);
        } else if (action == 5) {
            // confirm receipt
            updateOrderStatus(order, 4);
        }else if (action == 6) {
            // group detail
            Intent intent = new Intent();
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.group.detail")));
            intent.setAction("ixdelin.action.goto");
            intent.putExtra("group_id", order.getItems().get(0).getGroupId());
            intent.putExtra("product_id", order.getItems().get(0).getProductId());
            context.startActivity(intent);
        }else if(action == 7) {
            // group invite
            Intent intent = new Intent();
            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.group.detail")));
            intent.setAction("ixdelin.action.goto");
            intent.putExtra("group_id", order.getItems().get(0).getGroupId());
            intent.putExtra("product_id", order.getItems().get(0).getProductId());
            intent.putExtra("show_share_dialog",true);
            context.startActivity(intent);
        }

    }

    /**
     * Adds every item to the cart as valid and checked, with its price, count and image. Attribute
     * text and key are copied only when non-empty, and having a key also sets stock control to 1.
     * The cart screen is then opened through the app's implicit "goto" action.
     */
    private void buyAgain(Order order) {
        CartStore cartStore = CartStore.getInstance(getContext());
        for (Item item : order.getItems()) {
            ProductData data = new ProductData();
            data.setPrice(item.getPrice());
            data.setTitle(item.getTitle());
            data.setId(String.valueOf(item.getProductId()));
            if (item.getCustomAttrInfo() != null && item.getCustomAttrInfo().length() > 0) {
                data.setAttrContent(item.getCustomAttrInfo());
            }
            if (item.getCustomAttrKey() != null && item.getCustomAttrKey().length() > 0) {
                data.setCustomAttrKey(item.getCustomAttrKey());
                data.setStockControl(1);
            }
            data.setCount(item.getCount());
            data.setImageUrl(item.getCoverIcon());
            data.setValid(true);
            data.setChecked(true);
            cartStore.addItem(data);
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.cart")));
        intent.setAction("ixdelin.action.goto");
        startActivity(intent);
    }

    /**
     * Request codes tell the launches apart in onActivityResult: 10 comment, 11 order detail, 12
     * pay.
     */
    public void startCommentForResult(Intent intent, int position) {
        clickedPosition = position;
        startActivityForResult(intent, 10);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // Loads only when the page is shown and visibleToUser is set and nothing is loaded yet, so
        // switching back to a filled tab does not refetch.
        if (visibility && visibleToUser && orders.isEmpty()) {
            refreshOrders();
        }
    }

    /**
     * Request 11. On RESULT_OK, the state the detail screen returns (0 if absent) is written to
     * this row.
     */
    public void startOrderDetailForResult(Intent intent, int position) {
        clickedPosition = position;
        startActivityForResult(intent, 11);
    }

    public void startPayForResult(Intent intent, int position) {
        clickedPosition = position;
        startActivityForResult(intent, 12);
    }

    /**
     * Joins each item as its title, a space and the formatted count text, with commas between
     * items. The trailing comma after the last item is cut, and an order with no items gives "".
     */
    private String describeItems(Order order) {
        String items = "";
        for (Item item : order.getItems()) {
            items += item.getTitle() + " " + String.format(getString(R.string.activity_my_order_product_pay), item.getCount()) + ",";
        }
        return items.length() == 0 ? "" : items.substring(0, items.length() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled screen, leaves the row untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                // comment finished
                updateItemStatus(clickedPosition, 5);
            } else if (requestCode == 11) {
                // order detail returned a new state
                int orderState = data.getIntExtra("intent_order_state_key", 0);
                ToastUtils.log("state " + orderState);
                updateItemStatus(clickedPosition, orderState);
            } else if (requestCode == 12) {
                // payment finished
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("thridPay") && data.getExtras().getBoolean("thridPay")) {
                    reloadOrders();
                } else {
                    updateItemStatus(clickedPosition, 2);
                    Order order = orders.get(clickedPosition);
                    // The discount argument is total minus realPrice, e.g. 100 and 90 give 10.
                    EventTracker.logPayOrder(context, order.getId(), order.getTotal(), order.getExpress(), order.getTotal() - order.getRealPrice(), "", order.getRealPrice(), order.getPayMethod());
                    Item item = null;
                    // Per item: no categories gives one detail event with an empty category. "a,b"
                    // gives one category event each for "a" and "b", plus a detail event with "a".
                    // A single category gives one event of each kind. The amount is price times
                    // count.
                    for (int n = 0; n < orders.get(clickedPosition).getItems().size(); n++) {
                        item = order.getItems().get(n);
                        String categoriesStr = item.getCategories();
                        if(TextUtils.isEmpty(categoriesStr)) {
                            EventTracker.logPayOrderDetail(context, order.getId(), item.getProductId(), item.getTitle(), "", item.getPrice(), item.getCount(), item.getPrice()*item.getCount(), 0L, "",item.getPrice(), order.getPayMethod());
                        }else if(categoriesStr.contains(",")) {
                            String[] categories = categoriesStr.split(",");
                            for (String category : categories) {
                                EventTracker.logPayProductCategory(context, order.getId(), item.getProductId(), item.getTitle(), category, item.getPrice(), item.getCount(), item.getPrice()*item.getCount(), 0L, "",item.getPrice(), order.getPayMethod());
                            }
                            EventTracker.logPayOrderDetail(context, order.getId(), item.getProductId(), item.getTitle(), categories[0], item.getPrice(), item.getCount(), item.getPrice()*item.getCount(), 0L, "",item.getPrice(), order.getPayMethod());
                        }else {
                            EventTracker.logPayProductCategory(context, order.getId(), item.getProductId(), item.getTitle(), categoriesStr, item.getPrice(), item.getCount(), item.getPrice()*item.getCount(), 0L, "",item.getPrice(), order.getPayMethod());
                            EventTracker.logPayOrderDetail(context, order.getId(), item.getProductId(), item.getTitle(), categoriesStr, item.getPrice(), item.getCount(), item.getPrice()*item.getCount(), 0L, "",item.getPrice(), order.getPayMethod());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but refreshOrders fetches only when the list is empty, so coming
        // back from a launched screen keeps the loaded rows.
        refreshOrders();
    }

    private void initialize(View view) {
        // Context is captured once here and then used by all request callbacks and dialogs.
        context = getActivity();
        offset = 0;
        totalCount = 0;
        initViews(view);
    }

    /**
     * Sends the new status. On success it updates the row in place and logs events for status 6
     * (cancel) and 4 (receive). On error it only hides the progress bar, so the row keeps its old
     * status.
     */
    private void updateOrderStatus(final Order order, final int updateStatus) {
        progressBar.setVisibility(View.VISIBLE);
        OrderRequests.getInstance().updateOrderStatus(accessToken, order.getId(), updateStatus, new OrderRequests.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                progressBar.setVisibility(View.GONE);
                order.setOrderStatus(updateStatus);
                adapter.notifyDataSetChanged();
                // The cancel path logs one order event and one detail event per item, passing only
                // the first category; unlike the pay path, it sends no per-category events.
                if(updateStatus == 6) {
                    EventTracker.logCancelOrder(context, order.getId(), order.getTotal(), order.getExpress(), order.getTotal()-order.getRealPrice(), order.getRealPrice(), order.getPayMethod(),"", "");
                    Item item;
                    for(int i=0;i<order.getItems().size();i++) {
                        item = order.getItems().get(i);
                        String categoriesStr = item.getCategories();
                        if (TextUtils.isEmpty(categoriesStr)) {
                            EventTracker.logCancelOrderDetail(context, order.getId(), item.getProductId(), item.getTitle(), "", item.getPrice(), item.getCount(), order.getTotal(), order.getTotal()-order.getRealPrice(), order.getRealPrice(), order.getPayMethod(),"", "");
                        } else if (categoriesStr.contains(",")) {
                            String[] categories = categoriesStr.split(",");
                            EventTracker.logCancelOrderDetail(context, order.getId(), item.getProductId(), item.getTitle(), categories[0], item.getPrice(), item.getCount(), order.getTotal(), order.getTotal()-order.getRealPrice(), order.getRealPrice(), order.getPayMethod(),"", "");
                        } else {
                            EventTracker.logCancelOrderDetail(context, order.getId(), item.getProductId(), item.getTitle(), categoriesStr, item.getPrice(), item.getCount(), order.getTotal(), order.getTotal()-order.getRealPrice(), order.getRealPrice(), order.getPayMethod(),"", "");
                        }
                    }
                }else if(updateStatus == 4) {
                    // Receipt logs one "ReceiveOrder" event, one "ReceiveOrderDetail" per item,
                    // then reports the order through OrderAnalytics.
                    Map<String, Object> attributes = new HashMap<>();
                    attributes.put("orderId", order.getId());
                    EventTracker.logEvent(context, "ReceiveOrder", attributes);

                    for(int i=0;i<order.getItems().size();i++) {
                        Map<String, Object> detailAttributes = new HashMap<>();
                        detailAttributes.put("orderId", order.getId());
                        detailAttributes.put("productId", order.getItems().get(i).getProductId());
                        EventTracker.logEvent(context, "ReceiveOrderDetail", detailAttributes);
                    }
                    OrderAnalytics.reportPaidOrder(context, order);
                }
            }

            @Override
            public void onError(Throwable error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void refreshOrders() {
        accessToken = AccountManager.getInstance().getToken(context);
        // A missing or invalid token swaps the sign-in layout in as the empty view. Loaded rows
        // are not cleared.
        if (accessToken == null || AccountManager.getInstance().isTokenInvalid(context)) {
            signInLayout.setVisibility(View.VISIBLE);
            listView.setEmptyView(signInLayout);
            progressBar.setVisibility(View.GONE);
        } else {
            signInLayout.setVisibility(View.GONE);
            // A fetch happens only for an empty list; reloadOrders is the path that refetches a
            // filled one.
            if (orders.size() == 0) {
                fetchOrders();
            }
        }
    }

    private void updateItemStatus(int position, int status) {
        // The status is written before any removal. Status 20 then removes the row and lowers
        // offset and totalCount, as deleteOrder does.
        orders.get(position).setOrderStatus(status);
        // status 20 means the order was deleted, which also shortens the server's list
        if (status == 20) {
            orders.remove(position);
            offset--;
            totalCount--;
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        accessToken = AccountManager.getInstance().getToken(context);
        progressBar = (ProgressBar) view.findViewById(R.id.my_order_progress_bar);
        listView = (ListView) view.findViewById(R.id.my_order_list);
        emptyView = (TextView) view.findViewById(R.id.my_order_empty_view);
        // The adapter keeps this same list, which is why all updates mutate it and call
        // notifyDataSetChanged instead of replacing it.
        orders = new ArrayList<>();
        adapter = new OrderListAdapter(this, orders);
        adapter.setOrderActionListener(this);
        listView.setAdapter(adapter);
        final View footerView = LayoutInflater.from(
                getActivity()).inflate(R.layout.morder_view_footer, null);
        // The footer is not selectable; whether it is shown is the "scrolled to the bottom" signal
        // for paging.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                OrderListFragment.this.visibleItemCount = visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load the next page when the footer becomes visible
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (footerView.isShown()) {
                        if (!loadingMore) {
                            // More pages remain while loaded < total, e.g. 20 of 25 fetches from
                            // offset 20.
                            if (orders.size() < totalCount) {
                                progressBar.setVisibility(View.VISIBLE);
                                loadingMore = true;
                                fetchOrders();
                            } else {
                                // visibleItemCount includes the footer row. So with 5 orders all
                                // on screen (6 visible), 5 > 5 fails and no toast appears; with 20
                                // orders and 8 visible rows, it does.
                                if (orders.size() > visibleItemCount - 1) {
                                    if (!noMoreShown) {
                                        noMoreShown = true;
                                        ToastUtils.showToast(context, R.string.toast_no_more);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        signInLayout = view.findViewById(R.id.sign_in_layout);
        signInLayout.findViewById(R.id.do_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.navigateToLogin(context);
            }
        });
    }

    private void deleteOrder(final Order order) {
        // The row is removed only after the server confirms; on error it stays and a toast is
        // shown if isActive().
        OrderRequests.getInstance().deleteOrder(accessToken, order.getId(), new OrderRequests.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                progressBar.setVisibility(View.GONE);
                // Removed by object identity, so the row is found even if positions shifted since
                // the dialog opened. The server's list is one shorter too, so the next page
                // starts one earlier.
                orders.remove(order);
                offset--;
                totalCount--;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {
                progressBar.setVisibility(View.GONE);
                if (isActive())
                    ToastUtils.showToast(context, R.string.toast_update_order_error);
            }
        });
    }

    /**
     * Resets paging and clears loadingMore so the response replaces the list rather than appending
     * to it, and re-reads the total.
     */
    private void reloadOrders() {
        offset = 0;
        totalCount = 0;
        loadingMore = false;
        progressBar.setVisibility(View.VISIBLE);
        fetchOrders();
    }
}
