/*
 * Shows one order's details and lets the user act on it. Each time the screen resumes, loadOrder()
 * fetches the order named by the launching intent's "intent_order_id_key" extra. showOrder() then
 * fills the list header, the footer and the product rows, and maps the order status onto up to
 * three buttons. A tap is routed through onClick() to handleAction(), which picks the action by
 * comparing the button's current text with the same string resources showOrder() wrote. Actions
 * either change the status on the server, delete the order, or open another screen. Results from
 * the pay and review screens update the status locally, and finish() hands the current status back
 * to the caller.
 */
package com.ixdelin.mobile.module.order.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.AddressDatabase;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.adapters.ProductListAdapter;
import com.ixdelin.mobile.module.order.api.OrderRequests;
import com.ixdelin.mobile.module.order.utils.CartStore;
import com.ixdelin.mobile.module.order.utils.OrderAnalytics;
import com.ixdelin.mobile.module.order.utils.ProgressDialogFactory;
import com.ixdelin.mobile.module.order.models.GroupPurchase;
import com.ixdelin.mobile.module.order.models.Item;
import com.ixdelin.mobile.module.order.models.Order;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The activity is its own click listener, so the three action buttons, the express row and the
 * group-info text all arrive in one onClick() and are told apart by view id.
 */
public class OrderDetailActivity extends OrderBaseActivity implements View.OnClickListener {
    private ListView productListView;
    private TextView orderNoText;
    private TextView orderStateText;
    private TextView totalPriceText;
    private TextView totalPriceLabel;
    private TextView receiveUserText;
    private TextView receiveAddressText;
    private TextView orderTimeText;
    private TextView payMethodText;
    private TextView remarksText;
    private View receiptLayout;
    private TextView receiptHeadingText;
    private TextView receiptNumberText;
    private TextView receiptTypeText;
    private TextView receiptContentText;

    private ProgressBar progressBar;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    /**
     * The modal dialog covers status updates only; loading and deletion use the inline progressBar
     * instead.
     */
    private Dialog progressDialog;
    private RelativeLayout expressLayout;
    /**
     * Null until the first successful getOrder response and replaced on every resume. Every
     * handler reads and mutates this one instance, so showOrder() must only run once it is set.
     */
    private Order order;
    /**
     * Read once in init() and passed to every authenticated request.
     */
    private String token;
    private TextView freightPriceText;
    private TextView freightLabelText;
    private TextView discountPriceText;
    private View integralLayout;
    private View voucherLayout;
    private View balanceLayout;
    private TextView balanceFeeText;
    private TextView integralFeeText;
    private TextView voucherFeeText;
    private TextView payMoneyText;
    /**
     * Opened through addressDatabase during init().
     */
    private SQLiteDatabase database;
    private AddressDatabase addressDatabase;
    private FrameLayout groupInfoLayout;
    private TextView groupInfoDetailText;

    /**
     * Sets the new status locally, shows the modal dialog and asks the server to apply it. The
     * cancel dialog passes 6 and the confirm-receipt button passes 4; any other value only
     * re-renders without logging events.
     */
    private void updateOrderStatus(final int status) {
        final int previousStatus = order.getOrderStatus();
        order.setOrderStatus(status);
        progressDialog.show();
        // The local status is set before the request so showOrder() on success renders the new
        // state; onError restores previousStatus, so the screen never keeps a status the server
        // rejected.
        OrderRequests.getInstance().updateOrderStatus(token, String.valueOf(order.getId()), status, new OrderRequests.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                progressDialog.dismiss();
                // Re-renders with the status set above, so the buttons and state text switch to
                // the new status's layout.
                showOrder();
                // The discount argument is total minus realPrice. For example, total 5000 and
                // realPrice 4200 log a discount of 800.
                if (status == 6) {
                    //取消订单
                    EventTracker.logCancelOrder(OrderDetailActivity.this, order.getId(), order.getTotal(), order.getExpress(), order.getTotal() - order.getRealPrice(), order.getRealPrice(), order.getPayMethod(), "", "");
                    for (int i = 0; i < order.getItems().size(); i++) {
                        Item item = order.getItems().get(i);
                        String categoryStr = item.getCategories();
                        // Each item logs one cancel-detail event. The category argument is empty
                        // when the item has no categories, the first part of a comma-separated
                        // list, or the whole string otherwise.
                        if (TextUtils.isEmpty(categoryStr)) {
                            EventTracker.logCancelOrderDetail(OrderDetailActivity.this, order.getId(), item.getProductId(), item.getTitle(), "", item.getPrice(), item.getCount(), order.getTotal(), order.getTotal() - order.getRealPrice(), order.getRealPrice(), order.getPayMethod(), "", "");
                        } else if (categoryStr.contains(",")) {
                            // For "shoes,sale" only "shoes" is logged; unlike the payment path, no
                            // per-category events are sent here.
                            String[] categories = categoryStr.split(",");
                            EventTracker.logCancelOrderDetail(OrderDetailActivity.this, order.getId(), item.getProductId(), item.getTitle(), categories[0], item.getPrice(), item.getCount(), order.getTotal(), order.getTotal() - order.getRealPrice(), order.getRealPrice(), order.getPayMethod(), "", "");
                        } else {
                            EventTracker.logCancelOrderDetail(OrderDetailActivity.this, order.getId(), item.getProductId(), item.getTitle(), item.getCategories(), item.getPrice(), item.getCount(), order.getTotal(), order.getTotal() - order.getRealPrice(), order.getRealPrice(), order.getPayMethod(), "", "");
                        }
                    }
                } else if (status == 4) {
                    //确认收货
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("orderId", order.getId());
                    EventTracker.logEvent(OrderDetailActivity.this, "ReceiveOrder", properties);
                    // One "ReceiveOrderDetail" event per item carries only the order and product
                    // ids, after the single order-level "ReceiveOrder" event.
                    for (int i = 0; i < order.getItems().size(); i++) {
                        Map<String, Object> detailProperties = new HashMap<>();
                        detailProperties.put("orderId", order.getId());
                        detailProperties.put("productId", order.getItems().get(i).getProductId());
                        EventTracker.logEvent(OrderDetailActivity.this, "ReceiveOrderDetail", detailProperties);
                    }
                    // Receipt confirmation is also passed to OrderAnalytics as a paid order.
                    OrderAnalytics.reportPaidOrder(OrderDetailActivity.this, order);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(OrderDetailActivity.this, R.string.toast_update_order_error);
                progressDialog.dismiss();
                // The screen was not re-rendered before the request, so only the model needs
                // restoring here; the buttons still show the old status.
                order.setOrderStatus(previousStatus);
            }
        });
    }

    /**
     * Copies every item of the order into the shared cart store and then opens the cart screen
     * through the app's "ixdelin.action.goto" intent.
     */
    private void buyAgain(Order order) {
        CartStore store = CartStore.getInstance(getApplicationContext());

        for (Item orderItem : order.getItems()) {
            ProductData productData = new ProductData();
            productData.setPrice(orderItem.getPrice());
            productData.setTitle(orderItem.getTitle());
            productData.setId(String.valueOf(orderItem.getProductId()));
            // The attribute text is copied only when non-empty, so items without custom attributes
            // keep the ProductData default.
            if (orderItem.getCustomAttrInfo() != null && orderItem.getCustomAttrInfo().length() > 0) {
                productData.setAttrContent(orderItem.getCustomAttrInfo());
            }
            // A non-empty custom attribute key also turns on stock control (value 1) for that cart
            // entry.
            if (orderItem.getCustomAttrKey() != null && orderItem.getCustomAttrKey().length() > 0) {
                productData.setCustomAttrKey(orderItem.getCustomAttrKey());
                productData.setStockControl(1);
            }
            productData.setCount(orderItem.getCount());
            productData.setImageUrl(orderItem.getCoverIcon());
            // Re-added items are marked valid and checked, so they start out selected in the cart.
            productData.setValid(true);
            productData.setChecked(true);
            store.addItem(productData);
        }
        Intent intent = new Intent();
        // The target is addressed by a URI built from the app_id string resource, e.g.
        // "<app_id>://module.product.cart", together with the custom action.
        intent.setData(Uri.parse(getString(R.string.app_id) + "://module.product.cart"));
        intent.setAction("ixdelin.action.goto");
        startActivity(intent);
    }

    // Button actions are chosen by the button's current label
    private void handleAction(String label) {
        // Labels that match none of the branches do nothing. Delete and cancel ask for
        // confirmation in a dialog first; every other action runs at once.
        if (label.equals(getString(R.string.morder_delete_order))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(R.string.ord_dialog_delete_content).setPositiveButton(R.string.ord_dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Deletion runs only after the positive button; the negative button just
                    // closes the dialog.
                    deleteOrder();
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(R.string.ord_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } else if (label.equals(getString(R.string.morder_cancel_order))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage(R.string.ord_dialog_cancel_content).setPositiveButton(R.string.ord_dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancelling goes through updateOrderStatus, so a server failure restores the
                    // previous status.
                    updateOrderStatus(6);
                    dialogInterface.dismiss();
                }
            }).setNegativeButton(R.string.ord_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } else if (label.equals(getString(R.string.pay_button_title))) {
            Intent intent = new Intent(this, PayActivity.class);
            // The bill number, not the numeric id, identifies the order to the payment screen, and
            // realPrice is the amount due. Request code 20 is matched in onActivityResult.
            intent.putExtra("order_id", order.getBillNum());
            intent.putExtra("order_price", order.getRealPrice());
            intent.putExtra("order_subject", getOrderSubject());
            intent.putExtra("payType", 0);
            startActivityForResult(intent, 20);
        } else if (label.equals(getString(R.string.morder_buy_again))
                || label.equals(getString(R.string.morder_group_join_again))) {
            // Group-purchase orders, judged by the first item's groupId, open that product's
            // detail page instead of refilling the cart. Orders without a group go through
            // buyAgain().
            if (order.getItems().get(0).getGroupId() > 0) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(getString(R.string.app_id) + "://module.product.detail"));
                intent.setAction("ixdelin.action.goto");
                intent.putExtra("id", order.getItems().get(0).getProductId());
                startActivity(intent);
            } else {
                buyAgain(order);
            }
        } else if (label.equals(getString(R.string.morder_received_confirm))) {
            // Receipt confirmation sends status 4 with no confirmation dialog.
            updateOrderStatus(4);
        } else if (label.equals(getString(R.string.morder_group_invite))) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(getString(R.string.app_id) + "://module.product.group.detail"));
            intent.setAction("ixdelin.action.goto");
            intent.putExtra("group_id", order.getItems().get(0).getGroupId());
            intent.putExtra("product_id", order.getItems().get(0).getProductId());
            // The invite action asks the group detail screen to open its share dialog; the
            // group-info link in onClick() opens the same screen without that flag.
            intent.putExtra("show_share_dialog", true);
            startActivity(intent);
        } else if (label.equals(getString(R.string.morder_review_order))) {
            // Builds the product list for the review screen. Unlike buyAgain, the attribute text
            // is copied even when it is empty or null.
            ArrayList<ProductData> products = new ArrayList<>();
            for (Item orderItem : order.getItems()) {
                ProductData product = new ProductData();
                product.setId(orderItem.getProductId() + "");
                product.setPrice(orderItem.getPrice());
                product.setCount(orderItem.getCount());
                product.setTitle(orderItem.getTitle());
                product.setImageUrl(orderItem.getCoverIcon());
                product.setAttrContent(orderItem.getCustomAttrInfo());
                products.add(product);
            }

            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("intent_order_id_key", order.getId());
            intent.putExtra("intent_order_bill_num", order.getBillNum());
            intent.putExtra("intent_product_data_key", products);
            // Request code 10 is matched in onActivityResult and moves the order to status 5.
            startActivityForResult(intent, 10);
        }
    }

    /**
     * The token is read before anything else, so every later request has it. The toolbar and views
     * must be bound before loadOrder() runs in onResume.
     */
    private void init() {
        token = AccountManager.getInstance().getToken(this);
        addressDatabase = AddressDatabase.getInstance(this);
        database = addressDatabase.openDatabase();
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_order_detail_title);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the support action bar is present
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes through finish(), so the current status is still returned to the
                // caller.
                OrderDetailActivity.this.finish();
            }
        });
    }

    private void initViews() {
        progressDialog = ProgressDialogFactory.createProgressDialog(this);
        progressBar = (ProgressBar) findViewById(R.id.order_detail_progress);
        firstButton = ((Button) findViewById(R.id.order_detail_btn1));
        secondButton = ((Button) findViewById(R.id.order_detail_btn2));
        thirdButton = (Button) findViewById(R.id.order_detail_btn3);
        // The three buttons share one listener and are told apart by id in onClick().
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        productListView = (ListView) findViewById(R.id.order_detail_products);
        // The header is inflated without a parent because ListView adds it itself through
        // addHeaderView; its child views are looked up from headerView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.morder_order_detail_head, null, false);
        orderNoText = (TextView) headerView.findViewById(R.id.order_detail_no);
        orderStateText = (TextView) headerView.findViewById(R.id.order_detail_state);
        receiveUserText = (TextView) headerView.findViewById(R.id.order_receive_user);
        receiveAddressText = (TextView) headerView.findViewById(R.id.order_receive_address);
        orderStateText.setOnClickListener(this);
        expressLayout = (RelativeLayout) headerView.findViewById(R.id.order_express_layout);
        headerView.findViewById(R.id.order_qrcode_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QR row can be tapped before the order has loaded, so it does nothing until
                // the order is set.
                if (order != null) {
                    Intent intent = new Intent(OrderDetailActivity.this, QrCodeActivity.class);
                    intent.putExtra("order_id", order.getBillNum());
                    startActivity(intent);
                }
            }
        });
        expressLayout.setOnClickListener(this);
        // The header is added here, before showOrder() sets the adapter; older ListView versions
        // reject header views added after setAdapter.
        productListView.addHeaderView(headerView);

        final View footerView = LayoutInflater.from(this).inflate(R.layout.morder_order_detail_foot, null, false);
        totalPriceText = (TextView) footerView.findViewById(R.id.order_total_price_data);
        totalPriceLabel = (TextView) footerView.findViewById(R.id.order_total_price_label);
        freightPriceText = (TextView) footerView.findViewById(R.id.order_transfer_price_data);
        freightLabelText = (TextView) footerView.findViewById(R.id.order_transfer_price_label);
        discountPriceText = (TextView) footerView.findViewById(R.id.order_off_price_data);
        voucherFeeText = (TextView) footerView.findViewById(R.id.order_off_voucher_data);
        integralFeeText = (TextView) footerView.findViewById(R.id.order_off_integral_data);
        balanceFeeText = (TextView) footerView.findViewById(R.id.order_off_balance_data);
        voucherLayout = footerView.findViewById(R.id.voucher_layout);
        integralLayout = footerView.findViewById(R.id.integral_layout);
        balanceLayout = footerView.findViewById(R.id.balance_layout);
        payMoneyText = (TextView) footerView.findViewById(R.id.order_pay_money);
        orderTimeText = (TextView) footerView.findViewById(R.id.order_detail_time);
        payMethodText = (TextView) footerView.findViewById(R.id.order_detail_deliver_type);
        remarksText = (TextView) footerView.findViewById(R.id.order_detail_remarks);
        receiptLayout = footerView.findViewById(R.id.receipt_layout);
        receiptHeadingText = (TextView) footerView.findViewById(R.id.order_detail_receipt_heading);
        receiptNumberText = (TextView) footerView.findViewById(R.id.order_detail_receipt_number);
        receiptTypeText = (TextView) footerView.findViewById(R.id.order_detail_receipt_type);
        receiptContentText = (TextView) footerView.findViewById(R.id.order_detail_receipt_content);
        groupInfoLayout = (FrameLayout) footerView.findViewById(R.id.order_group_info_layout);
        groupInfoDetailText = (TextView) footerView.findViewById(R.id.order_group_info_detail);
        groupInfoDetailText.setOnClickListener(this);
        // The footer, holding the price breakdown, payment, remarks, receipt and group info,
        // scrolls below the product rows.
        productListView.addFooterView(footerView);
    }

    /**
     * Renders the whole order from the order field; it runs after each load, after a status update
     * and after a review result. It reads the first item, so the order must contain at least one
     * item.
     */
    private void showOrder() {
        // The express row is only shown here, and only when both the carrier code and the tracking
        // number are present.
        if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
            expressLayout.setVisibility(View.VISIBLE);
        }
        orderNoText.setText(String.format(getString(R.string.morder_activity_my_order_no), order.getBillNum()));

        // Reset on every render because some statuses hide the first button or show the third;
        // without this, a previous render's layout would carry over. The second button's
        // visibility is never changed.
        firstButton.setVisibility(View.VISIBLE);
        thirdButton.setVisibility(View.GONE);

        // Group info appears for group orders (first item's groupId > 0) unless the status is 1, 6
        // or 7.
        if (order.getItems().get(0).getGroupId() > 0
                && order.getOrderStatus() != 1
                && order.getOrderStatus() != 6
                && order.getOrderStatus() != 7) {
            groupInfoLayout.setVisibility(View.VISIBLE);
        } else {
            groupInfoLayout.setVisibility(View.GONE);
        }

        // Each status sets the state text and the button labels, which handleAction later reads
        // back. A status outside 1 to 9 keeps the labels from the previous render.
        switch (order.getOrderStatus()) {
            case 1:
                groupInfoLayout.setVisibility(View.GONE);
                orderStateText.setText(R.string.morder_activity_my_order_state_need_pay);
                firstButton.setText(R.string.morder_cancel_order);
                secondButton.setText(R.string.pay_button_title);
                break;
            case 2:
                orderStateText.setText(R.string.morder_activity_my_order_state_deliver);
                // Group orders in status 2 lose the cancel button and offer only buy-again.
                if (order.getItems().get(0).getGroupId() > 0) {
                    firstButton.setVisibility(View.GONE);
                    secondButton.setText(R.string.morder_buy_again);
                } else {
                    firstButton.setText(R.string.morder_cancel_order);
                    secondButton.setText(R.string.morder_buy_again);
                }
                break;
            case 3:
                orderStateText.setText(R.string.morder_activity_my_order_state_delivered);
                firstButton.setText(R.string.morder_buy_again);
                secondButton.setText(R.string.morder_received_confirm);
                break;
            case 4:
                orderStateText.setText(R.string.morder_activity_my_order_state_commented);
                // The order_is_comment_available integer resource decides whether status 4 offers
                // a review. When it is 1, three buttons show: delete, review and buy again.
                if (getResources().getInteger(R.integer.order_is_comment_available) == 1) {
                    firstButton.setText(R.string.morder_delete_order);
                    thirdButton.setText(R.string.morder_buy_again);
                    thirdButton.setVisibility(View.VISIBLE);
                    secondButton.setText(R.string.morder_review_order);
                } else {
                    firstButton.setText(R.string.morder_delete_order);
                    secondButton.setText(R.string.morder_buy_again);
                }
                break;
            case 5:
                orderStateText.setText(R.string.morder_activity_my_order_state_commented);
                firstButton.setText(R.string.morder_delete_order);
                secondButton.setText(R.string.morder_buy_again);
                break;
            case 6:
            case 7:
                orderStateText.setText(R.string.morder_activity_my_order_state_canceled);
                firstButton.setText(R.string.morder_delete_order);
                secondButton.setText(R.string.morder_buy_again);
                break;
            case 8:
                orderStateText.setText(R.string.morder_activity_my_order_state_wait_group);
                firstButton.setVisibility(View.GONE);
                secondButton.setText(R.string.morder_group_invite);
                break;
            case 9:
                orderStateText.setText(R.string.morder_activity_my_order_state_canceled);
                firstButton.setText(R.string.morder_delete_order);
                secondButton.setText(R.string.morder_group_join_again);
                break;
        }

        // The goods total excludes freight. For example, total 5250 and freightFee 1250 pass 4000
        // to formatPrice.
        totalPriceText.setText(String.format(getString(R.string.activity_my_order_total), PriceFormatter.formatPrice(order.getTotal() - order.getFreightFee())));
        PriceFormatter.applyPriceStyle(totalPriceText);

        totalPriceLabel.setText(String.format(getString(R.string.activity_my_order_total_label), order.getItems().size()));

        freightLabelText.setText(getString(R.string.activity_my_order_freight_label));
        // Freight is divided by 100 as a float and formatted directly, so freightFee 1250 is
        // passed as 12.5.
        freightPriceText.setText(String.format(getString(R.string.activity_my_order_freight), ((float) order.getFreightFee()) / 100));
        PriceFormatter.applyPriceStyle(freightPriceText);

        voucherFeeText.setText(String.format(getString(R.string.activity_my_order_vip), PriceFormatter.formatPrice(order.getVoucherFee())));
        PriceFormatter.applyPriceStyle(voucherFeeText);

        // The integral fee is cast to long before formatting, so any fractional part is dropped.
        integralFeeText.setText(String.format(getString(R.string.activity_my_order_vip), PriceFormatter.formatPrice((long) order.getIntegralActualFee())));
        PriceFormatter.applyPriceStyle(integralFeeText);

        balanceFeeText.setText(String.format(getString(R.string.activity_my_order_vip), PriceFormatter.formatPrice(order.getBalanceFee())));
        PriceFormatter.applyPriceStyle(balanceFeeText);

        discountPriceText.setText(String.format(getString(R.string.activity_my_order_vip), PriceFormatter.formatPrice(order.getDiscountFee())));
        PriceFormatter.applyPriceStyle(discountPriceText);

        payMoneyText.setText(String.format(getString(R.string.activity_my_order_total), PriceFormatter.formatPrice(order.getRealPrice())));
        PriceFormatter.applyPriceStyle(payMoneyText);

        // Zero integral, balance and voucher amounts hide their rows. These rows are only hidden
        // here, never shown again.
        if (order.getIntegralActualFee() == 0) {
            integralLayout.setVisibility(View.GONE);
        }

        if (order.getBalanceFee() == 0) {
            balanceLayout.setVisibility(View.GONE);
        }

        if (order.getVoucherFee() == 0) {
            voucherLayout.setVisibility(View.GONE);
        }

        // A zoneCode of 0 hides the receiver block; otherwise it shows name and phone on one line
        // and the street under the product_address_title label.
        if (order.getZoneCode() == 0) {
            findViewById(R.id.receiver_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.receiver_layout).setVisibility(View.VISIBLE);
            receiveUserText.setText(String.format(getString(R.string.activity_order_detail_receive_user), order.getName() + " " + order.getTel()));
            String detail = order.getStreet();
            receiveAddressText.setText(String.format(getString(R.string.activity_order_detail_receive_address), getString(R.string.product_address_title), detail));
        }

        // The pattern uses the default locale and a new formatter per render; createdAt is
        // formatted to second precision.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        orderTimeText.setText(String.format(getString(R.string.activity_order_detail_order_time), simpleDateFormat.format(order.getCreatedAt())));

        // Payment method codes not listed here leave the label empty.
        String payMethodLabel = "";
        if (order.getPayMethod() == 1) {
            payMethodLabel = getString(R.string.activity_order_detail_pay_type_0);
        } else if (order.getPayMethod() == 2) {
            payMethodLabel = getString(R.string.activity_order_detail_pay_type_1);
        } else if (order.getPayMethod() == 3) {
            payMethodLabel = getString(R.string.activity_order_detail_pay_type_2);
        } else if (order.getPayMethod() == 4) {
            payMethodLabel = getString(R.string.activity_order_detail_pay_online);
        } else if (order.getPayMethod() == 6)
            payMethodLabel = getString(R.string.ord_activity_order_detail_pay_pal);
        else if (order.getPayMethod() == 5)
            payMethodLabel = getString(R.string.union_pay_type);
        payMethodText.setText(String.format(getString(R.string.activity_order_detail_deliver_type), payMethodLabel));

        // Empty remarks show the activity_order_detail_no_string text instead of a blank.
        remarksText.setText(String.format(getString(R.string.activity_order_detail_remarks), (TextUtils.isEmpty(order.getRemarks()) ? getString(R.string.activity_order_detail_no_string) : order.getRemarks())));

        // The whole receipt block depends on the heading alone; once past that check, an empty
        // number hides only its own line, while an empty type or content falls back to the
        // no_string text.
        if (TextUtils.isEmpty(order.getReceiptHeading())) {
            receiptLayout.setVisibility(View.GONE);
        } else {
            receiptHeadingText.setText(String.format(getString(R.string.activity_order_detail_receipt_heading), (TextUtils.isEmpty(order.getReceiptHeading()) ? getString(R.string.activity_order_detail_no_string) : order.getReceiptHeading())));
            if (!TextUtils.isEmpty(order.getReceiptNumber())) {
                receiptNumberText.setText(String.format(getString(R.string.activity_order_detail_receipt_number), order.getReceiptNumber()));
            } else {
                receiptNumberText.setVisibility(View.GONE);
            }
            receiptTypeText.setText(String.format(getString(R.string.activity_order_detail_receipt_type), (TextUtils.isEmpty(order.getReceiptType()) ? getString(R.string.activity_order_detail_no_string) : order.getReceiptType())));
            receiptContentText.setText(String.format(getString(R.string.activity_order_detail_receipt_content), (TextUtils.isEmpty(order.getReceiptContent()) ? getString(R.string.activity_order_detail_no_string) : order.getReceiptContent())));
        }

        //list products
        ProductListAdapter productListAdapter = new ProductListAdapter(this, (ArrayList<Item>) order.getItems());
        // A new adapter is built on every render, so the rows always reflect the current item
        // list.
        productListView.setAdapter(productListAdapter);
    }

    /**
     * Hides the list and shows the spinner while the order is fetched. It runs on every resume, so
     * the screen is refreshed after returning from pay, review or any other screen.
     */
    private void loadOrder() {
        progressBar.setVisibility(View.VISIBLE);
        productListView.setVisibility(View.GONE);
        Intent intent = getIntent();
        // The order id comes from the launching intent; the same extra name is used when the
        // review screen is started.
        String orderId = intent.getStringExtra("intent_order_id_key");
        OrderRequests.getInstance().getOrder(token, orderId, new OrderRequests.ResultCallback<Order>() {
            @Override
            public void onSuccess(Order result) {
                order = result;

                progressBar.setVisibility(View.GONE);
                productListView.setVisibility(View.VISIBLE);
                showOrder();
                // Only group orders waiting for members (status 8) fetch group info, which then
                // replaces the static waiting text set by showOrder().
                if (result.getItems().get(0).getGroupId() > 0
                        && 8 == result.getOrderStatus()) {
                    loadGroupPurchase();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(OrderDetailActivity.this, R.string.toast_get_order_error);
                // On failure the list stays hidden, so the screen shows only the toast until the
                // next resume retries.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses the first item's product and group ids to fetch the group's size and current member
     * count.
     */
    private void loadGroupPurchase() {
        OrderRequests.getInstance().getGroupInfo(order.getItems().get(0).getProductId(),
                order.getItems().get(0).getGroupId(),
                new OrderRequests.ResultCallback<GroupPurchase>() {
                    @Override
                    public void onSuccess(GroupPurchase result) {
                        // The state text shows how many members are still missing; a group of 5
                        // with 3 joined shows 2.
                        orderStateText.setText(String.format(getString(R.string.morder_activity_my_order_state_wait_member),
                                result.getGroupPerson() - result
                                        .getCurrentPerson()));
                    }

                    // Failures are ignored, leaving the waiting text that showOrder() set.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Builds the payment subject: each item becomes its title, a space and its formatted count,
     * followed by a comma.
     */
    private String getOrderSubject() {
        String products = "";
        for (Item orderItem : order.getItems()) {
            products += orderItem.getTitle() + " " + String.format(getString(R.string.activity_my_order_product_pay), orderItem.getCount()) + ",";
        }
        // The trailing comma is removed. For items "Tea" x2 and "Cup" x1, "Tea <2>,Cup <1>,"
        // becomes "Tea <2>,Cup <1>", where <n> is the formatted count. No items give an empty
        // string.
        return products.length() == 0 ? "" : products.substring(0, products.length() - 1);
    }

    /**
     * Deletes on the server by numeric id and, on success, closes the screen so the caller
     * receives the new status.
     */
    private void deleteOrder() {
        OrderRequests.getInstance().deleteOrder(token, order.getId(), new OrderRequests.ResultCallback<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.showToast(OrderDetailActivity.this, R.string.toast_update_order_error);
            }

            @Override
            public void onSuccess(ResponseBody result) {
                // Status 20 is set only so that finish() returns it in the result extra.
                order.setOrderStatus(20);
                progressBar.setVisibility(View.GONE);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Before the order loads there is nothing to report, so no result is set and the caller
        // gets the default result.
        if (order != null)
            setResult(RESULT_OK, new Intent().putExtra("intent_order_state_key", order.getOrderStatus()));
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                // A finished review moves the order to status 5 and re-renders, so the buttons
                // switch to delete and buy again.
                order.setOrderStatus(5);
                showOrder();
            } else if (requestCode == 20) {
                // After payment only the state text and its color change; the buttons keep their
                // old labels until the reload in onResume renders status 2.
                order.setOrderStatus(2);
                orderStateText.setText(R.string.morder_activity_my_order_state_deliver);
                orderStateText.setTextColor(getResources().getColor(R.color.text_color_black));
                EventTracker.logPayOrder(this, order.getId(), order.getTotal(), order.getExpress(), 0, "", order.getRealPrice(), order.getPayMethod());
                for (int i = 0; i < order.getItems().size(); i++) {
                    Item item = order.getItems().get(i);
                    String categoryStr = item.getCategories();
                    if (TextUtils.isEmpty(categoryStr)) {
                        // Each item logs price × count as its line total, e.g. price 300 and count
                        // 2 give 600. Items without categories log an empty category.
                        EventTracker.logPayOrderDetail(this, order.getId(), item.getProductId(), item.getTitle(), "", item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0, "", item.getPrice(), order.getPayMethod());
                    } else if (categoryStr.contains(",")) {
                        String[] categories = categoryStr.split(",");
                        // Every comma-separated category gets its own category event; the detail
                        // event then uses only the first one.
                        for (String category : categories) {
                            EventTracker.logPayProductCategory(this, order.getId(), item.getProductId(), item.getTitle(), category, item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0, "", item.getPrice(), order.getPayMethod());
                        }
                        EventTracker.logPayOrderDetail(this, order.getId(), item.getProductId(), item.getTitle(), categories[0], item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0, "", item.getPrice(), order.getPayMethod());
                    } else {
                        EventTracker.logPayProductCategory(this, order.getId(), item.getProductId(), item.getTitle(), categoryStr, item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0, "", item.getPrice(), order.getPayMethod());
                        EventTracker.logPayOrderDetail(this, order.getId(), item.getProductId(), item.getTitle(), categoryStr, item.getPrice(), item.getCount(), item.getPrice() * item.getCount(), 0, "", item.getPrice(), order.getPayMethod());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.order_detail_btn1) {
            handleAction(firstButton.getText().toString());
        } else if (view.getId() == R.id.order_detail_btn2) {
            handleAction(secondButton.getText().toString());
        } else if (view.getId() == R.id.order_express_layout) {
            Intent intent = new Intent(this, ExpressWebActivity.class);
            // The tracking number and carrier code are passed under the "id" and "type" extras.
            intent.putExtra("id", order.getExpressNum());
            intent.putExtra("type", order.getExpressCompanyCode());
            startActivity(intent);
        } else if (view.getId() == R.id.order_group_info_detail) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(getString(R.string.app_id) + "://module.product.group.detail"));
            intent.setAction("ixdelin.action.goto");
            intent.putExtra("group_id", order.getItems().get(0).getGroupId());
            intent.putExtra("product_id", order.getItems().get(0).getProductId());
            startActivity(intent);
        } else if (view.getId() == R.id.order_detail_btn3) {
            handleAction(thirdButton.getText().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_order_detail);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here, and not in onCreate, also refreshes the screen when returning from pay,
        // review or cart screens, and overwrites any status set locally in onActivityResult.
        loadOrder();
    }
}
