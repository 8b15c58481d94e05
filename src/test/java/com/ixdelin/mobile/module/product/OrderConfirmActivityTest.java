/*
 * Checks the order confirmation screen's pricing, delivery options and submission against the
 * server from TestSupport.startServer. confirm builds the screen from three products in two
 * freight groups. row finds a product's row through the adapter and builds its view afresh; a
 * group's footer is drawn in its last product's row, which is why teeGroupFooter returns the
 * skillet's row. Prices and fees arrive as replies after each change, so footer checks go through
 * awaitFooter, which rebuilds the row on every poll. The sign-in state set before confirm or buy
 * decides what the footer offers and whether submit creates an order or opens sign-in.
 */
package com.ixdelin.mobile.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.activities.SignInActivity;
import com.ixdelin.mobile.module.order.OrderScreens;
import com.ixdelin.mobile.module.order.activities.OrderActivity;
import com.ixdelin.mobile.module.order.models.Order;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.adapter.OrderConfirmAdapter;
import com.ixdelin.mobile.module.product.models.Item;
import com.ixdelin.mobile.module.product.models.ProductData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    /**
     * Read through its orders collection and request log to prove what a submit did or did not
     * send.
     */
    private BackendServer server;
    private Activity activity;
    private ListView list;
    private OrderConfirmAdapter adapter;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    /** The confirmation of two freight groups: Tee and Skillet by template f1, Longjing by f2. */
    private void confirm() {
        // Prices are in cents: 5900 x 2 + 18900 = 30700 for the f1 group, the 307.00 a guest sees
        // with no freight.
        ArrayList<ProductData> products = ProductAdaptersTest.fromJson("[{id:'1001',title:'Tee',price:5900,count:2,freightId:'f1',needPost:true},"
                + "{id:'1003',title:'Skillet',price:18900,count:1,freightId:'f1',needPost:true},"
                + "{id:'1004',title:'Longjing',price:12800,count:1,freightId:'f2',needPost:true}]", new TypeToken<ArrayList<ProductData>>() { }.getType());
        // The screen takes its lines only from the products extra.
        activity = Robolectric.buildActivity(OrderConfirmActivity.class, new Intent().putExtra("products", products)).setup().get();
        list = (ListView) activity.findViewById(R.id.order_confirm_list);
        adapter = (OrderConfirmAdapter) list.getAdapter();
    }

    /** The row of a product, as the list makes it now. */
    private View row(String productId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((ProductData) adapter.getItem(i)).getId().equals(productId)) {
                // A fresh view on each call, so a check sees the adapter's current state rather
                // than a view bound earlier.
                return adapter.getView(i, null, list);
            }
        }
        // Fails with the id instead of returning null when the adapter has no row for it.
        throw new AssertionError("no row of " + productId);
    }

    /** The footer of the Tee and Skillet group: the Skillet's row, its last. */
    private View teeGroupFooter() {
        return row("1003");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Waits for the footer to show the text, as the fee replies to the last change arrive. */
    private void awaitFooter(int id, String text) {
        // Because teeGroupFooter rebuilds the row on every poll, the wait sees replies that arrive
        // after it starts.
        TestSupport.waitFor(() -> text(teeGroupFooter(), id).equals(text));
    }

    @Test
    public void pricesTheGroupsToTheMembersAddressAndAppliesTheVoucherChosen() {
        TestSupport.signIn("tok-lilei-0001", "10001", "Li Lei");
        confirm();
        // Signed in with EMS: 30700 + 1800 freight = 32500, the 325.00 shown; "2 items" counts
        // lines, not units, since the tee's count is 2.
        awaitFooter(R.id.product_detail_info, "2 items, to pay ¥325.00 (freight ¥18.00)");
        assertEquals("Deliver to 1000 Century Avenue, Pudong New Area, Shanghai, Lujiazui Plaza, 18F", text(activity, R.id.order_confirm_address));
        View footer = teeGroupFooter();
        assertEquals("EMS", text(footer, R.id.express_type));
        assertEquals("2 available", text(footer, R.id.order_voucher_count));
        // each group's freight template comes in its own reply
        TestSupport.waitFor(() -> text(row("1004"), R.id.express_type).equals("Free shipping"));

        footer.findViewById(R.id.freight_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // EMS is preselected at position 0; position 1 is standard post.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        assertEquals("Standard post", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(1);
        // Standard post costs 8.00: 30700 + 800 = 31500.
        awaitFooter(R.id.product_detail_info, "2 items, to pay ¥315.00 (freight ¥8.00)");

        teeGroupFooter().findViewById(R.id.integral_switch).performClick();
        // Each toggle prices the group again: 31500 - 2000 balance = 29500, and the 26500 shown
        // below means the 3000 points are worth 30.00.
        awaitFooter(R.id.integral_used, "3000 points used");
        teeGroupFooter().findViewById(R.id.balance_switch).performClick();
        awaitFooter(R.id.balance_used, "¥20.00 from the balance");
        assertEquals("2 items, to pay ¥265.00 (freight ¥8.00)", text(teeGroupFooter(), R.id.product_detail_info));

        // the voucher list offers the member's unused vouchers that the group's goods reach
        teeGroupFooter().findViewById(R.id.voucher_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 20 is the code under which the voucher list's result is handed back below.
        assertEquals(20, request.requestCode);
        OrderVoucherListActivity vouchers = Robolectric.buildActivity(OrderVoucherListActivity.class, request.intent).setup().get();
        ListView voucherList = (ListView) vouchers.findViewById(R.id.voucher_list);
        TestSupport.waitFor(() -> voucherList.getAdapter() != null);
        assertEquals(2, voucherList.getAdapter().getCount());
        // Index 1 is the 5.00-off voucher, whose 200.00 threshold the group's goods meet.
        assertEquals("¥5.00 off orders from ¥200.00", voucherList.getAdapter().getItem(1));
        shadowOf(voucherList).performItemClick(1);
        // Picking an item finishes the list with a result; receiveResult hands that result to the
        // confirmation as the system would.
        assertTrue(vouchers.isFinishing());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        awaitFooter(R.id.order_voucher_value, "-¥5.00");
        // 26500 - 500 voucher = 26000.
        assertEquals("2 items, to pay ¥260.00 (freight ¥8.00)", text(teeGroupFooter(), R.id.product_detail_info));
    }

    @Test
    public void guestsGetNoPointsBalanceOrVouchersAndAnUnservedAddressShowsInRed() {
        confirm();
        // As a guest, with no address, the freight is 0.00 and the total is the goods' 307.00.
        awaitFooter(R.id.product_detail_info, "2 items, to pay ¥307.00 (freight ¥0.00)");
        View footer = teeGroupFooter();
        assertEquals(View.GONE, footer.findViewById(R.id.integral_layout_0).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.balance_layout_0).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.voucher_layout).getVisibility());
        assertEquals("", text(activity, R.id.order_confirm_address));

        // Han Meimei lives in Shenzhen, which template f1 does not serve
        TestSupport.signIn("tok-hanmeimei-0002", "10002", "Han Meimei");
        // confirm rebuilds the screen so that it picks up the new sign-in.
        confirm();
        awaitFooter(R.id.express_type, "Not delivered to this address");
        TextView express = (TextView) teeGroupFooter().findViewById(R.id.express_type);
        // The red text colour marks the address as unserved.
        assertEquals(activity.getResources().getColor(R.color.red), express.getCurrentTextColor());
        // While undeliverable, the freight stays 0.00 and the total stays at the goods' price.
        awaitFooter(R.id.product_detail_info, "2 items, to pay ¥307.00 (freight ¥0.00)");
        teeGroupFooter().findViewById(R.id.freight_layout).performClick();
        // No freight choice dialog opens when no method serves the address.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // an order that can't be delivered is refused and not made
        int orders = server.collection("orders").size();
        activity.findViewById(R.id.order_confirm_submit).performClick();
        // The server refuses: the screen shows the server_error toast, the order count is
        // unchanged and the screen stays open.
        TestSupport.waitFor(() -> activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, server.collection("orders").size());
        assertFalse(activity.isFinishing());
    }

    /** The confirmation that buying the product from its page opens, once its amount to pay shows. */
    private void buy(String productId, String toPay) {
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("id", productId)).setup().get();
        // The buy button gets its listener only after the product loads, so a click before that
        // would do nothing.
        TestSupport.waitFor(() -> page.findViewById(R.id.product_detail_buy).hasOnClickListeners());
        page.findViewById(R.id.product_detail_buy).performClick();
        // The page starts the confirmation for a result; that same intent builds the screen under
        // test.
        activity = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        TestSupport.waitFor(() -> text(activity, R.id.order_confirm_total).equals(toPay));
    }

    @Test
    public void submitMakesTheOrderToPayAndHandsItToPayment() throws Exception {
        OrderScreens.signedIn();
        // The tee's 59.00 plus 12.00 freight makes 71.00, read back below as 7100 cents and a
        // freight fee of 1200.
        buy("1001", "To pay ¥71.00");
        activity.findViewById(R.id.order_confirm_submit).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // the payment stand-in answers unpaid
        Intent pay = OrderScreens.answer(activity);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The amount goes to payment as a long in cents.
        assertEquals(7100L, pay.getLongExtra("order_price", 0));
        assertEquals("Organic Cotton T-Shirt x1", pay.getStringExtra("order_subject"));
        assertEquals(0, pay.getIntExtra("payType", -1));
        // The confirmation finishes once it has handed the order to payment.
        assertTrue(activity.isFinishing());

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The new order appears under the orders screen's tab at index 1 and is matched to the
        // payment by its bill number.
        Order order = OrderScreens.shown(OrderScreens.tab(orders, 1)).get(0);
        assertEquals(pay.getStringExtra("order_id"), order.getBillNum());
        assertEquals(7100L, order.getRealPrice());
        assertEquals(1200, order.getFreightFee());
        assertEquals("1000 Century Avenue, Pudong New Area, Shanghai, Lujiazui Plaza, 18F", order.getStreet());
    }

    @Test
    public void submitWhileSignedOutOpensSignIn() {
        confirm();
        activity.findViewById(R.id.order_confirm_submit).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // The request log shows that no POST to the orders path was sent.
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("POST") && r.endsWith("/orders")));
    }

    /** No screen lists an order's items through the adapter: it is hosted here. */
    @Test
    public void listsAnOrdersItemsReadOnlyAndOpensTheirProduct() {
        // A bare Activity hosts the adapter, so the adapter is tested without any screen around
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        // Built from an order's Item models rather than ProductData; this constructor gives the
        // read-only rows checked below.
        adapter = new OrderConfirmAdapter(activity, ProductAdaptersTest.<ArrayList<Item>>fromJson("[{productId:1006,count:1,price:16800,title:'Oolong',customAttrInfo:'Gift box'}]",
                new TypeToken<ArrayList<Item>>() { }.getType()));
        View row = adapter.getView(0, null, list);
        assertEquals("Oolong", text(row, R.id.item_order_product_title));
        assertEquals("x1", text(row, R.id.item_order_product_no));
        assertEquals("Gift box", text(row, R.id.item_order_product_attr));
        // The extra layout stays hidden for these rows.
        assertEquals(View.GONE, row.findViewById(R.id.extra_layout).getVisibility());
        // Tapping the icon starts a routed link to the product detail.
        row.findViewById(R.id.item_order_product_icon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelinapp://module.product.detail", intent.getDataString());
        // the link's id is a String: the page loads the product by it
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The title comes from the loaded product, not from the row's "Oolong".
        TestSupport.waitFor(() -> text(page, R.id.product_detail_title).equals("Oolong Tea Gift Box"));
    }
}
