/*
 * Robolectric tests of OrderDetailActivity against the signed-in test backend. Each test opens an
 * order by its document id and waits for the detail load. It then checks the labels, which action
 * buttons the order's state shows, the screens started by taps, and the result handed back when
 * the screen finishes. open replaces the activity field, so text and each click act on the most
 * recently opened order. Server documents are read back through find to confirm that confirmed
 * actions reached the backend, and analytics events through OrderScreens.events.
 */
package com.ixdelin.mobile.module.order.activities;

import static com.ixdelin.mobile.module.order.OrderScreens.answer;
import static com.ixdelin.mobile.module.order.OrderScreens.confirm;
import static com.ixdelin.mobile.module.order.OrderScreens.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.order.OrderScreens;
import com.ixdelin.mobile.module.order.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    private BackendServer server;
    /**
     * Set by open and read by text; earlier activities opened in the same test are left as they
     * are.
     */
    private OrderDetailActivity activity;

    @Before
    public void setUp() {
        server = OrderScreens.signedIn();
    }

    /** Opens the order's details and waits for them. */
    private void open(String orderId) {
        // The key carries the backend document id (for example "3007"), not the bill number shown
        // on screen.
        Intent intent = new Intent().putExtra("intent_order_id_key", orderId);
        activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The progress view goes away after both a successful load and a failed one, so the
        // unknown-id case waits here too and then reads the toast.
        TestSupport.waitFor(() -> activity.findViewById(R.id.order_detail_progress).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int status(String orderId) {
        // find returns null for an order the server no longer holds, so calling this for a deleted
        // order throws NullPointerException.
        return server.find("orders", orderId).get("status").getAsInt();
    }

    @Test
    public void showsTheOrderAndOpensItsRows() {
        open("3007");
        assertEquals("Order details", activity.getActionBar().getTitle());
        // The bill number is read from the server rather than written in, so the label check
        // follows the seed data.
        String bill = server.find("orders", "3007").get("billNum").getAsString();
        assertEquals("Order No. " + bill, text(R.id.order_detail_no));
        assertEquals("Completed", text(R.id.order_detail_state));
        assertEquals("Delete order", text(R.id.order_detail_btn1));
        assertEquals("Review", text(R.id.order_detail_btn2));
        assertEquals("Buy again", text(R.id.order_detail_btn3));
        // Worked numbers: a ¥399.00 goods total less the ¥20.00 voucher gives the ¥379.00 paid.
        assertEquals("¥399.00", text(R.id.order_total_price_data));
        assertEquals("Goods (1 items)", text(R.id.order_total_price_label));
        assertEquals("-¥20.00", text(R.id.order_off_voucher_data));
        assertEquals("¥379.00", text(R.id.order_pay_money));
        assertEquals(View.GONE, activity.findViewById(R.id.balance_layout).getVisibility());
        assertEquals("Receiver: Li Lei 13800138000", text(R.id.order_receive_user));
        assertEquals("Payment: UnionPay", text(R.id.order_detail_deliver_type));
        assertEquals("Invoice title: Guangzhou Ixdelin Trading Co., Ltd.", text(R.id.order_detail_receipt_heading));
        assertEquals("Invoice type: VAT invoice", text(R.id.order_detail_receipt_type));
        ListView products = activity.findViewById(R.id.order_detail_products);
        // ListView.getCount includes header and footer views, so one product gives 3, with the
        // product row at child 1.
        assertEquals(3, products.getCount());
        assertEquals("x1", ((TextView) products.getChildAt(1).findViewById(R.id.item_order_product_no)).getText().toString());

        // The tracking row starts the web tracking page with the order's carrier and parcel
        // number.
        activity.findViewById(R.id.order_express_layout).performClick();
        Intent express = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressWebActivity.class.getName(), express.getComponent().getClassName());
        assertEquals("ems", express.getStringExtra("type"));
        assertEquals("E000091637CN", express.getStringExtra("id"));
        activity.findViewById(R.id.order_qrcode_layout).performClick();
        Intent code = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), code.getComponent().getClassName());
        // The code screen gets the bill number, not the document id.
        assertEquals(bill, code.getStringExtra("order_id"));

        // Finishing hands back RESULT_OK with the order's state, here 4 for a completed order,
        // which lets the list update its row.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("intent_order_state_key", 0));
    }

    @Test
    public void groupOrderShowsTheMembersStillMissing() {
        open("3020");
        // The group line is set after a further load, so the wait is on the state text itself.
        TestSupport.waitFor(() -> text(R.id.order_detail_state).equals("Waiting for 2 more to join"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_group_info_layout).getVisibility());
        ListView products = activity.findViewById(R.id.order_detail_products);
        assertEquals(View.VISIBLE, products.getChildAt(1).findViewById(R.id.item_order_product_group_tag).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.order_detail_btn1).getVisibility());
        // For a group order the second button invites: it opens the group deep link with its group
        // id and asks for the share dialog.
        activity.findViewById(R.id.order_detail_btn2).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelinapp://module.product.group.detail", invite.getDataString());
        assertEquals(303, invite.getIntExtra("group_id", 0));
        assertTrue(invite.getBooleanExtra("show_share_dialog", false));
    }

    @Test
    public void buttonsActOnTheOrder() throws Exception {
        open("3023");
        activity.findViewById(R.id.order_detail_btn1).performClick();
        // confirm() answers the dialog that cancelling raises; no request is sent before it.
        confirm();
        TestSupport.waitFor(() -> text(R.id.order_detail_state).equals("Closed"));
        // Status 6 is the closed state that the list's Closed tab includes.
        assertEquals(6, status("3023"));
        assertEquals("3023", events("CancelOrder").get(0).getProperties().get("orderId"));

        open("3027");
        // Arms the result of the next pay screen. After it and answer, the order shows Awaiting
        // delivery and a PayOrder event is recorded.
        PayActivity.answerPaid(false);
        activity.findViewById(R.id.order_detail_btn2).performClick();
        // answer returns the pay intent and delivers its result to this activity.
        Intent pay = answer(activity);
        assertEquals("2024081328131027", pay.getStringExtra("order_id"));
        assertEquals("Awaiting delivery", text(R.id.order_detail_state));
        assertEquals("3027", events("PayOrder").get(0).getProperties().get("orderId"));

        // A closed order's first button deletes it; after confirming, the screen finishes on its
        // own.
        open("3006");
        activity.findViewById(R.id.order_detail_btn1).performClick();
        confirm();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertNull(server.find("orders", "3006"));
        // State 20 tells the caller that the order was deleted; the list drops the row for it.
        assertEquals(20, shadowOf(activity).getResultIntent().getIntExtra("intent_order_state_key", 0));

        // An id the server does not hold ends in the load-error toast rather than a crash.
        open("o9999");
        assertEquals("Could not load the orders", ShadowToast.getTextOfLatestToast());
    }
}
