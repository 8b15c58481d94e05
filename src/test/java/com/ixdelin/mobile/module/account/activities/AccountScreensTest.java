/*
 * Exercises the account screens reached through a custom page's member links, against the test
 * backend, with a member signed in before each test. follow takes the real link path: it opens a
 * custom page, lets its web view client intercept a member URL, checks which screen the started
 * intent resolves to, and builds that screen from the intent. The after-sale tests read list rows,
 * tap their sale buttons and wait for started intents or server changes. They then inspect the
 * backend's stored collections and its request log. The balance and order tests check the rows
 * those screens draw from the server's data.
 */
package com.ixdelin.mobile.module.account.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.common.helpers.DateFormatter;
import com.ixdelin.mobile.module.order.activities.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The account screens behind the member links of a custom page, Li Lei signed in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Pattern for the expected time strings, which are built through DateFormatter instead of
     * written as literals.
     */
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Kept so tests can read the server's stored records and its log of received requests.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh server for each test, so status changes made by one test do not carry into the
        // next.
        server = TestSupport.startServer();
        TestSupport.signIn("tok-lilei-0001", "10001", "Li Lei");
    }

    /** Follows the member link in a custom page and starts the screen its intent resolves to. */
    private static <T extends Activity> T follow(String path, Class<T> screen) {
        // The page is opened at a URL without a scheme; only the link it then intercepts matters
        // here.
        Intent pageIntent = new Intent(RuntimeEnvironment.getApplication(), CustomPageActivity.class).putExtra("url", "www.mallapp.example/help.html");
        CustomPageActivity page = Robolectric.buildActivity(CustomPageActivity.class, pageIntent).setup().get();
        WebView webView = (WebView) ((FrameLayout) page.findViewById(R.id.webview_container)).getChildAt(0);
        // true means the client handled the link itself, starting an activity instead of loading
        // the URL in the web view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.mallapp.example/member/" + path));
        Intent link = shadowOf(page).getNextStartedActivity();
        // Resolved through the package manager, so the check covers how the link intent maps to a
        // screen, not only what the intent contains.
        assertEquals(screen.getName(), page.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        return Robolectric.buildActivity(screen, link).setup().get();
    }

    /** The list of the after-sale tab, once it shows more than rows rows. */
    private static RecyclerView page(AfterSaleActivity activity, int tab, int rows) {
        // The container holds one RecyclerView per tab, by index: 0 is the orders tab and 1 the
        // requests tab.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(tab);
        // Waits for strictly more children than rows; on the orders tab the search row sits on
        // top, so 13 waits for 14 children.
        TestSupport.waitFor(() -> list.getChildCount() > rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the sale button of the row's first item, and the dialog's confirm button if asked. */
    private static void tapSale(RecyclerView list, int row, boolean confirm) {
        // findViewById returns the first match in the row, so only the first product's button is
        // reached.
        list.getChildAt(row).findViewById(R.id.sale_btn).performClick();
        if (confirm) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    private static Intent started(Activity activity) {
        // Waits because some taps start the next screen only after a server reply.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent, so the next call waits for a new one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What the screen the intent names shows, once started with it. */
    private static String screenText(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(screen, intent).setup().get();
        // The started screen's text is the first child of its content view.
        return ((TextView) ((ViewGroup) started.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void applyListSearchesTheServerAndOpensTheApplyScreen() {
        AfterSaleActivity activity = follow("service", AfterSaleActivity.class);
        assertEquals("After-sale service", activity.getActionBar().getTitle());
        // the search row, then the member's 13 shown orders of statuses 3 to 6
        RecyclerView list = page(activity, 0, 13);
        assertEquals(14, list.getChildCount());
        EditText search = (EditText) list.getChildAt(0).findViewById(R.id.search_content);
        search.setText("SKILLET");
        // The search action submits the term; afterwards the list holds the search row plus the
        // two matching orders.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> list.getChildCount() == 3);

        View row = list.getChildAt(1);
        assertEquals("Order no. 2024080219471013", text(row, R.id.item_sale_no));
        assertEquals("Shipped", text(row, R.id.item_sale_state));
        // The expected time is formatted from the order's stored timestamp and prefixed the way
        // the row shows it.
        assertEquals("Ordered " + DateFormatter.format(1708093476000L, TIME), text(row, R.id.item_sale_time));
        LinearLayout products = (LinearLayout) row.findViewById(R.id.item_sale_products);
        assertEquals(2, products.getChildCount());
        assertEquals("Organic Cotton T-Shirt", text(products.getChildAt(1), R.id.item_sale_product_title));
        assertEquals("x1", text(products.getChildAt(1), R.id.item_sale_product_no));
        // the shirt has a request waiting
        assertTrue(products.getChildAt(0).findViewById(R.id.sale_btn).isEnabled());
        assertFalse(products.getChildAt(1).findViewById(R.id.sale_btn).isEnabled());
        // The second match is a cancelled order, which takes the path with no dialog further down.
        assertEquals("Cancelled", text(list.getChildAt(2), R.id.item_sale_state));

        // A shipped order: confirm receipt, the server takes status 4, then the apply screen opens.
        tapSale(list, 1, true);
        Intent intent = started(activity);
        // The change is read from the server's own record for order 3013, the shipped row.
        assertEquals(4, server.find("orders", "3013").get("status").getAsInt());
        assertEquals("Receipt confirmed", ShadowToast.getTextOfLatestToast());
        AfterSaleApplyDetailActivity form = Robolectric.buildActivity(AfterSaleApplyDetailActivity.class, intent).setup().get();
        // The intent carries the status the row had, 3, not the 4 the server now holds; the
        // product line comes first, then bill number with id, then pay type and mall.
        assertEquals("Cast Iron Skillet 26cm x1\nOrder no. 2024080219471013 (id 3013, status 3)\nPay type 1, mall mall-5a1f01",
                text(form.getWindow().getDecorView(), R.id.after_sale_apply_detail));
        // Any other order opens it directly, the server untouched.
        int served = server.requests().size();
        // The request count taken before this tap shows that the cancelled order's path makes no
        // server call.
        tapSale(list, 2, false);
        intent = started(activity);
        assertEquals(served, server.requests().size());
        assertEquals("2024079348381002", intent.getStringExtra("order_bill_num"));
        // Bill number and status 6 go into the intent straight from the list row.
        assertEquals(6, intent.getIntExtra("order_status", 0));
    }

    /** Runs the after-sale form the list opened: the reason typed, then submit. */
    private static AfterSaleApplyDetailActivity submitForm(AfterSaleActivity activity, String reason) {
        // Blocks until the list has started the form, then builds the form from that intent.
        AfterSaleApplyDetailActivity form = Robolectric.buildActivity(AfterSaleApplyDetailActivity.class, started(activity)).setup().get();
        ((EditText) form.findViewById(R.id.after_sale_apply_reason)).setText(reason);
        form.findViewById(R.id.after_sale_apply_submit).performClick();
        return form;
    }

    @Test
    public void theFormSendsTheRequestWhichBothTabsShowOnReturn() {
        AfterSaleActivity activity = follow("service", AfterSaleActivity.class);
        RecyclerView orders = page(activity, 0, 13);
        assertEquals("Shipped", text(orders.getChildAt(1), R.id.item_sale_state));
        // the shipped order's receipt confirmed, then the form
        tapSale(orders, 1, true);
        AfterSaleApplyDetailActivity form = submitForm(activity, "The box arrived crushed");
        // The stored request is read only after the form finishes, so the check cannot run before
        // the submit completes.
        TestSupport.waitFor(form::isFinishing);
        // Without a search, row 1 is order 3026, whose receipt was just confirmed; its new request
        // is found by that order id.
        JsonObject request = server.collection("saleServices").stream().filter(r -> r.get("orderId").getAsString().equals("3026")).findFirst().get();
        assertEquals(1006, request.get("productId").getAsInt());
        // A new request is stored with applyProgress 1.
        assertEquals(1, request.get("applyProgress").getAsInt());
        assertEquals("The box arrived crushed", request.get("reason").getAsString());
        assertEquals("mall-5a1f01", request.get("mallId").getAsString());

        // back on the list: both tabs read again
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A pause then resume is what returning from the form does to the list, and the resume
        // makes both tabs read the server again.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        // The confirmed order now reads Received, and its sale button is off.
        TestSupport.waitFor(() -> text(orders.getChildAt(1), R.id.item_sale_state).equals("Received"));
        assertFalse(orders.getChildAt(1).findViewById(R.id.sale_btn).isEnabled());
        // Waits for a fifth request row, one more than the requests tab shows on a fresh server.
        RecyclerView requests = page(activity, 1, 4);
        View row = requests.getChildAt(0);
        assertEquals("Oolong Tea Gift Box", text(row, R.id.item_sale_product_title));
        assertEquals("Waiting", text(row, R.id.item_sale_state));
        row.performClick();
        // The detail begins with state, request number and the order's bill number, the last read
        // back from the server.
        assertTrue(screenText(AfterSaleProgressDetailActivity.class, shadowOf(activity).getNextStartedActivity())
                .startsWith("Waiting\n" + text(row, R.id.item_sale_no) + "\nOrder no. " + server.find("orders", "3026").get("billNum").getAsString()));
    }

    @Test
    public void anEmptyReasonIsNotSent() {
        AfterSaleActivity activity = follow("service", AfterSaleActivity.class);
        // Row 5 opens the form without a confirm dialog, so nothing was sent before the submit.
        tapSale(page(activity, 0, 13), 5, false);
        AfterSaleApplyDetailActivity form = submitForm(activity, "  ");
        // A reason of spaces only is refused: a toast appears, the form stays open and no POST
        // reaches the server.
        assertEquals("Please give a reason", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("POST")));
    }

    @Test
    public void refusedStatusChangeOpensNothing() {
        AfterSaleActivity activity = follow("mservice", AfterSaleActivity.class);
        RecyclerView list = page(activity, 0, 1);
        // another member's session now: the server refuses her Li Lei's order
        TestSupport.signIn("tok-hanmeimei-0002", "10002", "Han Meimei");
        tapSale(list, 1, true);
        // The refusal shows up in the log under the ixdelin tag, so the test waits for that entry
        // before checking that nothing started.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("ixdelin").stream().anyMatch(l -> l.msg.startsWith("updateOrderStatus throwable")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Server error, please try again", ShadowToast.getTextOfLatestToast());
        // Order 3026 keeps status 3.
        assertEquals(3, server.find("orders", "3026").get("status").getAsInt());
    }

    @Test
    public void progressRowsShowTheirStateAndOpenTheDetail() {
        AfterSaleActivity activity = follow("service", AfterSaleActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("My requests", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the second child of the tab bar shows the requests.
        tabs.getChildAt(1).performClick();
        RecyclerView list = page(activity, 1, 3);
        View row = list.getChildAt(0);
        // The expected request time, formatted the same way as in the other tests.
        String time = "Requested " + DateFormatter.format(1708416000000L, TIME);
        // Number, order number, state, product title and time are read from the first row in that
        // order.
        assertEquals(Arrays.asList("Request no. AS2024022001", "Order no. 2024080219471013", "Waiting", "Organic Cotton T-Shirt", time),
                Arrays.asList(text(row, R.id.item_sale_no), text(row, R.id.item_order_no), text(row, R.id.item_sale_state),
                        text(row, R.id.item_sale_product_title), text(row, R.id.item_sale_product_no)));
        // Across the first four rows the states cover Waiting, Refused and Accepted.
        assertEquals("Waiting", text(list.getChildAt(1), R.id.item_sale_state));
        assertEquals("Refused", text(list.getChildAt(2), R.id.item_sale_state));
        assertEquals("Accepted", text(list.getChildAt(3), R.id.item_sale_state));

        row.performClick();
        // The detail screen shows the row's five values, one per line.
        assertEquals("Waiting\nRequest no. AS2024022001\nOrder no. 2024080219471013\nOrganic Cotton T-Shirt\n" + time,
                screenText(AfterSaleProgressDetailActivity.class, shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void balanceRowsShowTitleTimeAndSignedAmountByType() {
        BalanceDetailActivity activity = follow("balance", BalanceDetailActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.balance_detail_list);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        // every row, those below the screen too
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Title and signed amount joined by a space, the form the expected list uses.
            rows.add(text(row, R.id.item_point_detail_title) + " " + text(row, R.id.item_point_detail_event));
        }
        // The sign follows the entry type: withdrawal and purchase show a minus, the rest a plus,
        // always with two decimals.
        assertEquals(Arrays.asList("Withdrawal -100.00", "Points exchanged +10.00", "Order cancelled, refunded +129.00", "Purchase -257.00",
                "Return refund +99.80", "Top-up +500.00"), rows);
        assertEquals(DateFormatter.format(1708600000000L, TIME), text(list.getChildAt(0), R.id.item_point_detail_time));
        int normal = activity.getResources().getColor(R.color.normal_font_color);
        int highLight = activity.getResources().getColor(R.color.text_color_high_light);
        // The first row's minus amount is drawn in the normal color and the second row's plus
        // amount in the highlight color.
        assertEquals(normal, ((TextView) list.getChildAt(0).findViewById(R.id.item_point_detail_event)).getCurrentTextColor());
        assertEquals(highLight, ((TextView) list.getChildAt(1).findViewById(R.id.item_point_detail_event)).getCurrentTextColor());
    }

    @Test
    public void orderLinkOpensTheMembersOrders() {
        OrderActivity activity = follow("order", OrderActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.my_order_list);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        // The first order row shows the bill number with its prefix.
        assertEquals("Order No. 2024081407321028", text(list.getChildAt(0), R.id.item_order_no));
    }
}
