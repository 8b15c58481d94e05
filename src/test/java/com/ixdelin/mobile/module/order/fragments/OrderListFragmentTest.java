/*
 * Robolectric tests of OrderActivity's tab pager and the order list page behind each tab, run
 * against the signed-in test backend. Expected lists are computed straight from the server's
 * orders collection, filtered by member, hidden flag and the tab's status set and sorted newest
 * first. They are then compared with the Order models the adapter holds, read through
 * OrderScreens.shown. Helpers find a row by scrolling it into view, tap a button by its label, and
 * fake a drag at the list's end to trigger the next page. After each one, settle runs the main
 * looper so posted UI work is done before anything is asserted. The tests cover tab and page sync
 * across recreation, paging that recovers after a failed page, the sign-in prompt without a
 * session, and how each row action changes the server, the analytics events and the row.
 */
package com.ixdelin.mobile.module.order.fragments;

import static com.ixdelin.mobile.module.order.OrderScreens.answer;
import static com.ixdelin.mobile.module.order.OrderScreens.confirm;
import static com.ixdelin.mobile.module.order.OrderScreens.events;
import static com.ixdelin.mobile.module.order.OrderScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.activities.SignInActivity;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.order.OrderScreens;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.activities.CommentActivity;
import com.ixdelin.mobile.module.order.activities.OrderActivity;
import com.ixdelin.mobile.module.order.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.order.models.Order;
import com.ixdelin.mobile.module.product.activities.GroupPurchaseDetailActivity;
import com.maxleap.MLAnalytics2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

/** The order tabs as OrderActivity shows them: paging, the sign-in prompt and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    /**
     * Tab labels in pager order; index i matches pager item i and STATUSES.get(i).
     */
    private static final String[] TITLES = {"All", "To pay", "Grouping", "To ship", "To receive", "Completed", "Closed"};
    /** The statuses each tab lists, in tab order. */
    private static final List<List<Integer>> STATUSES = Arrays.asList(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9),
            Arrays.asList(1), Arrays.asList(8), Arrays.asList(2), Arrays.asList(3), Arrays.asList(4, 5), Arrays.asList(6, 7, 9));

    private BackendServer server;
    /**
     * Reassigned by open and by the recreation step, so the helpers always read the latest
     * activity.
     */
    private OrderActivity activity;

    @Before
    public void setUp() {
        server = OrderScreens.signedIn();
    }

    private void open() {
        // No intent extras are passed, so the screen opens on the first tab.
        activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
    }

    /** The list of the page on show. */
    private ListView list() {
        return OrderScreens.list(activity);
    }

    private ListView tab(int i) {
        return OrderScreens.tab(activity, i);
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then, such as
        // posted layout passes and click handlers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row of the order, scrolled into view; null when the list has none. */
    private static View row(ListView list, String orderId) {
        // The adapter's orders are searched rather than the children, because the ListView only
        // holds views for visible rows.
        List<Order> orders = shown(list);
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getId().equals(orderId)) {
                // setSelection scrolls position i toward the top. Near the end the list cannot
                // scroll that far, so the child index is the position minus the first visible one:
                // for position 22 with 18 first visible, that is child 4.
                list.setSelection(i);
                settle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Callers such as press then fail on null; linksOpenTheirScreens relies on this null to
        // show that a row was removed.
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's button showing label. */
    private static void press(ListView list, String orderId, String label) {
        View row = row(list, orderId);
        // All three button slots are tried, because the slot a label sits in depends on the
        // order's state.
        for (int id : new int[]{R.id.order_btn_1, R.id.order_btn_2, R.id.order_btn_3}) {
            Button button = row.findViewById(id);
            // Only a visible button counts, so a hidden one with matching text is never tapped.
            if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(label)) {
                button.performClick();
                settle();
                return;
            }
        }
        fail("no " + label + " on " + orderId);
    }

    /** Scrolls to the last order and drags on, as a user reaching the end of the list does. */
    private static void scrollToEnd(ListView list) {
        // getCount includes footers, so the footers are subtracted to reach the last order: 10
        // orders and one footer give a count of 11 and select 9.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        settle();
        // The faked drag starts at 80% of the height and moves the finger up 120 then 250 px,
        // which scrolls the list past its end and is what starts the next page load.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 0.8f;
        // All four events share t as their down time, while their event times step forward as a
        // real gesture's do.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 120, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y - 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 250, 0));
        settle();
    }

    /** The bill numbers the member's visible orders of those statuses have, newest first. */
    private List<String> expected(List<Integer> statuses) {
        // Keeps member 10001's orders that are not hidden and whose status is in the set, sorts
        // them by createdAt descending and maps each to its bill number. Every document must carry
        // these fields, or the stream throws.
        return server.collection("orders").stream()
                .filter(o -> o.get("memberId").getAsString().equals("10001") && !o.get("hidden").getAsBoolean()
                        && statuses.contains(o.get("status").getAsInt()))
                .sorted(Comparator.comparingLong((JsonObject o) -> o.get("createdAt").getAsLong()).reversed())
                .map(o -> o.get("billNum").getAsString()).collect(Collectors.toList());
    }

    private static List<String> bills(ListView list) {
        // Bill numbers of the orders the adapter holds, in display order, so they compare directly
        // with expected().
        return shown(list).stream().map(Order::getBillNum).collect(Collectors.toList());
    }

    @Test
    public void tabsAndPagesStayInStep() {
        open();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals("Orders", activity.getActionBar().getTitle());
        assertEquals(TITLES.length, tabs.getChildCount());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // A tab click must move the pager, and the selection must follow it.
        tabs.getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(4).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // Moving from 90% to 10% of the width within 100 ms is a left fling that advances one
        // page, from 4 to 5.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pager.getWidth() * 0.5f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        assertEquals(5, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(5).isSelected());
        assertFalse(tabs.getChildAt(4).isSelected());

        // made again, as after a rotation, the screen keeps its title and its orders
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
        // recreate destroys the activity and builds it again through the controller, as a
        // configuration change does.
        activity = controller.recreate().get();
        settle();
        assertEquals("Orders", activity.getActionBar().getTitle());
        // Exactly one fragment after recreation, so the restored page does not stack on a new one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // A recreated first page shows 10 orders, one full page, again.
        TestSupport.waitFor(() -> list() != null && shown(list()).size() == 10);
    }

    @Test
    public void eachTabListsItsOrdersNewestFirst() {
        open();
        for (int i = 0; i < TITLES.length; i++) {
            ListView list = tab(i);
            List<String> expected = expected(STATUSES.get(i));
            // A page holds at most 10 orders, so a tab shows the first 10 expected or all of them
            // when there are fewer; the message names the failing tab.
            assertEquals(TITLES[i], expected.subList(0, Math.min(10, expected.size())), bills(list));
            // The row header reads "Order No." followed by the newest order's bill number.
            assertEquals("Order No. " + expected.get(0), text(row(list, shown(list).get(0).getId()), R.id.item_order_no));
        }
    }

    @Test
    public void pagesOnAtTheEndOfTheListAfterAFailedPageToo() {
        open();
        ListView list = list();
        TestSupport.waitFor(() -> shown(list).size() == 10);
        // With the server stopped, the next-page request fails.
        server.stop();
        scrollToEnd(list);
        TestSupport.waitFor(() -> "Could not load the orders".equals(ShadowToast.getTextOfLatestToast()));
        // A failed page adds nothing and keeps the 10 orders already shown.
        assertEquals(10, shown(list).size());
        // The field is reassigned so that status() and expected() read the new server.
        server = TestSupport.startServer();
        // an order deleted from the first page leaves the next page's orders whole
        press(list, "3028", "Cancel order");
        confirm();
        // the server changes first, then the reply reaches the row
        TestSupport.waitFor(() -> status("3028") == 6
                && shown(list).stream().anyMatch(order -> order.getId().equals("3028") && order.getOrderStatus() == 6));
        // A cancelled order offers Delete order in place of Cancel order.
        press(list, "3028", "Delete order");
        confirm();
        // The deletion shrinks the first page to 9, so the next request must not skip or repeat an
        // order at the page boundary.
        TestSupport.waitFor(() -> shown(list).size() == 9);
        scrollToEnd(list);
        // Worked paging: 9 + 10 gives 19, then a last partial page of 5 gives 24.
        TestSupport.waitFor(() -> shown(list).size() == 19);
        scrollToEnd(list);
        TestSupport.waitFor(() -> shown(list).size() == 24);
        // The whole list equals the server's full expected list, so no order was skipped or shown
        // twice across the pages.
        assertEquals(expected(STATUSES.get(0)), bills(list));
        scrollToEnd(list);
        assertEquals("No more", ShadowToast.getTextOfLatestToast());
        // Another drag past the end must not raise a second toast; the count stays the same.
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(list);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutASessionAsksToSignIn() {
        // Clearing the account preferences removes the session before the screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        open();
        // The sign-in prompt lives in the same page view as the list, so it is found through the
        // list's parent.
        View page = (View) list().getParent();
        View signIn = page.findViewById(R.id.sign_in_layout);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.findViewById(R.id.do_sign_in).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Without a session the page sends no request at all.
        assertTrue(server.requests().isEmpty());
    }

    private int status(String orderId) {
        // Same lookup as in OrderDetailActivityTest; it throws for an order the server has
        // deleted.
        return server.find("orders", orderId).get("status").getAsInt();
    }

    @Test
    public void confirmedActionsChangeTheServer() {
        open();
        ListView list = tab(1);
        press(list, "3028", "Cancel order");
        confirm();
        // The event is waited on because it is recorded only after the server's reply.
        TestSupport.waitFor(() -> events("CancelOrder").size() == 1);
        assertEquals(6, status("3028"));
        // The row stays in the To pay list and is updated in place to Closed.
        assertEquals("Closed", text(row(list, "3028"), R.id.item_order_state));
        assertEquals("3028", events("CancelOrder").get(0).getProperties().get("orderId"));
        // A single cancel records two CancelOrderDetail events.
        assertEquals(2, events("CancelOrderDetail").size());

        ListView closed = tab(6);
        press(closed, "3006", "Delete order");
        confirm();
        TestSupport.waitFor(() -> shown(closed).stream().noneMatch(o -> o.getId().equals("3006")));
        assertNull(server.find("orders", "3006"));

        ListView sent = tab(4);
        // No confirm() is needed here: both receipts are sent without answering a dialog.
        press(sent, "3026", "Confirm receipt");
        press(sent, "3019", "Confirm receipt");
        TestSupport.waitFor(() -> events("ReceiveOrder").size() == 2);
        // Status 4 is a completed order, which the Completed tab lists together with 5.
        assertEquals(4, status("3026"));
        assertEquals(4, status("3019"));
        assertEquals("Completed", text(row(sent, "3019"), R.id.item_order_state));
        // only an order paid by method 1 is reported as paid
        List<MLAnalytics2.Event> paid = events("PayOrder");
        assertEquals(1, paid.size());
        assertEquals("3019", paid.get(0).getProperties().get("orderId"));
        // paymentAmount is compared as a Long, so its type matters as well as its value.
        assertEquals(9900L, paid.get(0).getProperties().get("paymentAmount"));
        // One PayProductCategory event per product type, in this order.
        assertEquals(Arrays.asList("Tea", "Kitchen"), events("PayProductCategory").stream()
                .map(e -> e.getProperties().get("productType")).collect(Collectors.toList()));
        assertEquals("Tea", events("PayOrderDetail").get(0).getProperties().get("productType"));
    }

    @Test
    public void payAndReviewAnswersUpdateTheRow() throws Exception {
        open();
        ListView list = tab(1);
        press(list, "3027", "Pay now");
        // Without a prior answerPaid, the result leaves the row Awaiting payment and records no
        // PayOrder.
        Intent pay = answer(activity);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2024081328131027", pay.getStringExtra("order_id"));
        assertEquals(29800L, pay.getLongExtra("order_price", 0));
        assertEquals("USB-C Charger 65W x2", pay.getStringExtra("order_subject"));
        assertEquals(0, pay.getIntExtra("payType", -1));
        assertEquals("Awaiting payment", text(row(list, "3027"), R.id.item_order_state));
        assertTrue(events("PayOrder").isEmpty());
        PayActivity.answerPaid(false);
        press(list, "3027", "Pay now");
        answer(activity);
        assertEquals("Awaiting delivery", text(row(list, "3027"), R.id.item_order_state));
        assertEquals("3027", events("PayOrder").get(0).getProperties().get("orderId"));
        // paid through a third party, the tab is read again: once the server holds no order to
        // pay, none shows
        for (String id : new String[]{"3017", "3023", "3027", "3028"}) {
            // Each PUT goes straight to the backend and bypasses the app; the 200 check makes a
            // setup failure show here.
            HttpURLConnection paid = (HttpURLConnection) new URL(server.baseUrl() + "mems/tok-lilei-0001/orders/" + id + "/2").openConnection();
            paid.setRequestMethod("PUT");
            assertEquals(HttpURLConnection.HTTP_OK, paid.getResponseCode());
        }
        // With true the screen reads the tab again rather than changing one row, so the server's
        // state decides what shows.
        PayActivity.answerPaid(true);
        press(list, "3023", "Pay now");
        answer(activity);
        TestSupport.waitFor(() -> shown(list).isEmpty());

        ListView done = tab(5);
        press(done, "3010", "Review");
        // The review screen is started for a result, so it is read from the for-result queue.
        Intent review = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("3010", review.getStringExtra("intent_order_id_key"));
        assertEquals("2024079981901010", review.getStringExtra("intent_order_bill_num"));
        assertEquals(2, ((List<?>) review.getSerializableExtra("intent_product_data_key")).size());
        // A RESULT_OK from the review screen hides the Review button and leaves Buy again in the
        // third slot.
        shadowOf(activity).receiveResult(review, Activity.RESULT_OK, null);
        settle();
        View row = row(done, "3010");
        assertEquals(View.GONE, row.findViewById(R.id.order_btn_2).getVisibility());
        assertEquals("Buy again", text(row, R.id.order_btn_3));
    }

    @Test
    public void linksOpenTheirScreens() {
        open();
        ListView list = tab(3);
        // Buy again on this order stores its products, checked, under "items" in the cart
        // preferences and opens the cart deep link; the single-product order 3015 below opens its
        // product page instead.
        press(list, "3021", "Buy again");
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", cart.getAction());
        assertEquals("ixdelinapp://module.product.cart", cart.getDataString());
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("cart", Context.MODE_PRIVATE).getString("items", "");
        // The stored string is the failure message, so a mismatch shows what was saved.
        assertTrue(stored, stored.contains("\"id\":\"1003\"") && stored.contains("\"id\":\"1007\"") && stored.contains("\"checked\":true"));
        press(list, "3015", "Buy again");
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelinapp://module.product.detail", product.getDataString());
        assertEquals(1006, product.getIntExtra("id", 0));

        ListView groups = tab(2);
        press(groups, "3025", "Group details");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // resolveActivity checks that the group deep link resolves to GroupPurchaseDetailActivity.
        assertEquals(GroupPurchaseDetailActivity.class.getName(), activity.getPackageManager().resolveActivity(detail, 0).activityInfo.name);
        press(groups, "3025", "Invite friends");
        Intent invite = shadowOf(activity).getNextStartedActivity();
        for (Intent group : new Intent[]{detail, invite}) {
            assertEquals("ixdelinapp://module.product.group.detail", group.getDataString());
            assertEquals(304, group.getIntExtra("group_id", 0));
            assertEquals(1007, group.getIntExtra("product_id", 0));
        }
        // Both links open the same screen; only the invite asks for the share dialog.
        assertFalse(detail.hasExtra("show_share_dialog"));
        assertTrue(invite.getBooleanExtra("show_share_dialog", false));

        // Tapping the state text opens the order's details for a result.
        row(groups, "3020").findViewById(R.id.item_order_state).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3020", opened.getStringExtra("intent_order_id_key"));
        // A returned state of 9 turns the row into Closed, the label the Closed tab's statuses 6,
        // 7 and 9 share.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("intent_order_state_key", 9));
        settle();
        assertEquals("Closed", text(row(groups, "3020"), R.id.item_order_state));
        row(groups, "3025").findViewById(R.id.item_order_products).performClick();
        opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A returned state of 20 means the order was deleted, so its row leaves the list and row()
        // finds none.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("intent_order_state_key", 20));
        settle();
        assertNull(row(groups, "3025"));
    }
}
