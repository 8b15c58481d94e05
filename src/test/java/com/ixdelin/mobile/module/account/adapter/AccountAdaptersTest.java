package com.ixdelin.mobile.module.account.adapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.a.a.c;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.AfterSaleApplyDetailActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleProgressDetailActivity;
import com.ixdelin.mobile.module.account.models.BalanceDetail;
import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.helpers.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountAdaptersTest {

    /** The app's JSON names: each model field's @c. */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(f -> f.getAnnotation(c.class).a()).create();
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private Activity activity;

    private RecyclerView show(RecyclerView.Adapter adapter) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();
        return list;
    }

    /** A server order as the app receives it, with the after-sale fields the server's data lacks. */
    private static Order order(BackendServer server, String id, String... saleStatuses) {
        JsonObject record = server.find("orders", id);
        record.addProperty("mallId", "mall-7");
        for (int i = 0; i < saleStatuses.length; i++) {
            record.getAsJsonArray("items").get(i).getAsJsonObject().addProperty("saleServiceStatus", saleStatuses[i]);
        }
        return GSON.fromJson(record, Order.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the sale button of the row's first item, and the dialog's confirm button if asked. */
    private static void tapSale(RecyclerView list, int row, boolean confirm) {
        list.getChildAt(row).findViewById(R.id.sale_btn).performClick();
        if (confirm) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    private Intent started() {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What the screen the intent names shows, once started with it. */
    private static String screenText(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(screen, intent).setup().get();
        return ((TextView) ((ViewGroup) started.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void applyListSearchesShowsOrdersAndOpensTheApplyScreen() {
        BackendServer server = TestSupport.startServer();
        TestSupport.signIn("tok-lilei-0001", "10001", "Li Lei");
        Order shipped = order(server, "3013", "0", "1");
        List<String> keywords = new ArrayList<>();
        RecyclerView list = show(new AfterSaleApplyAdapter(Arrays.asList(shipped, order(server, "3010", "2", "2")), keywords::add));

        EditText search = (EditText) list.getChildAt(0).findViewById(R.id.search_content);
        search.setText("Skillet");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Skillet"), keywords);

        View row = list.getChildAt(1);
        assertEquals("Order no. 2024080219471013", text(row, R.id.item_sale_no));
        assertEquals("Shipped", text(row, R.id.item_sale_state));
        assertEquals("Ordered " + DateFormatter.format(1708093476000L, TIME), text(row, R.id.item_sale_time));
        LinearLayout products = (LinearLayout) row.findViewById(R.id.item_sale_products);
        assertEquals(2, products.getChildCount());
        assertEquals("Organic Cotton T-Shirt", text(products.getChildAt(1), R.id.item_sale_product_title));
        assertEquals("x1", text(products.getChildAt(1), R.id.item_sale_product_no));
        assertTrue(products.getChildAt(0).findViewById(R.id.sale_btn).isEnabled());
        assertFalse(products.getChildAt(1).findViewById(R.id.sale_btn).isEnabled());
        assertEquals("Received", text(list.getChildAt(2), R.id.item_sale_state));
        assertTrue(list.getChildAt(2).findViewById(R.id.sale_btn).isEnabled());

        // A shipped order: confirm receipt, the server takes status 4, then the apply screen opens.
        tapSale(list, 1, true);
        Intent intent = started();
        assertEquals(4, server.find("orders", "3013").get("status").getAsInt());
        assertEquals("Receipt confirmed", ShadowToast.getTextOfLatestToast());
        assertEquals("Cast Iron Skillet 26cm x1\nOrder no. 2024080219471013 (id 3013, status 3)\nPay type 1, mall mall-7",
                screenText(AfterSaleApplyDetailActivity.class, intent));
        // Any other order opens it directly, the server untouched.
        int served = server.requests().size();
        tapSale(list, 2, false);
        intent = started();
        assertEquals(served, server.requests().size());
        assertEquals("2024079981901010", intent.getStringExtra("order_bill_num"));
        assertEquals(4, intent.getIntExtra("order_status", 0));
    }

    @Test
    public void refusedStatusChangeOpensNothing() {
        BackendServer server = TestSupport.startServer();
        TestSupport.signIn("tok-hanmeimei-0002", "10002", "Han Meimei");
        RecyclerView list = show(new AfterSaleApplyAdapter(Arrays.asList(order(server, "3013", "0", "0")), null));
        tapSale(list, 1, true);
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("ixdelin").stream().anyMatch(l -> l.msg.startsWith("updateOrderStatus throwable")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.find("orders", "3013").get("status").getAsInt());
    }

    @Test
    public void progressRowsShowTheirStateAndOpenTheDetail() {
        SaleServiceProgress[] progresses = GSON.fromJson("[{applyNumber:'S-88', billNum:'2024080219471013', applyProgress:4, createdAt:1708093476000,"
                + " productInfo:{title:'Cast Iron Skillet 26cm', count:1}}, {applyProgress:2, productInfo:{}}, {applyProgress:3, productInfo:{}}]",
                SaleServiceProgress[].class);
        RecyclerView list = show(new AfterSaleProgressAdapter(Arrays.asList(progresses)));
        View row = list.getChildAt(0);
        String time = "Requested " + DateFormatter.format(1708093476000L, TIME);
        assertEquals(Arrays.asList("Request no. S-88", "Order no. 2024080219471013", "Waiting", "Cast Iron Skillet 26cm", time),
                Arrays.asList(text(row, R.id.item_sale_no), text(row, R.id.item_order_no), text(row, R.id.item_sale_state),
                        text(row, R.id.item_sale_product_title), text(row, R.id.item_sale_product_no)));
        assertEquals("Refused", text(list.getChildAt(1), R.id.item_sale_state));
        assertEquals("Accepted", text(list.getChildAt(2), R.id.item_sale_state));

        row.performClick();
        assertEquals("Request no. S-88\nOrder no. 2024080219471013\nCast Iron Skillet 26cm\n" + time,
                screenText(AfterSaleProgressDetailActivity.class, shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void balanceRowsShowTitleTimeAndSignedAmountByType() {
        BalanceDetail[] details = GSON.fromJson("[{useType:'01', useBalance:1234, createdAt:1708093476000}, {useType:'11', useBalance:500},"
                + " {useType:'13', useBalance:99}]", BalanceDetail[].class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new BalanceDetailAdapter(activity, Arrays.asList(details)));
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();
        int highLight = activity.getResources().getColor(R.color.text_color_high_light);
        int normal = activity.getResources().getColor(R.color.normal_font_color);
        String[][] expected = {{"Top-up", "+12.34"}, {"Purchase", "-5.00"}, {"Order cancelled, refunded", "+0.99"}};
        int[] colours = {highLight, normal, highLight};
        for (int i = 0; i < expected.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.item_point_detail_title));
            TextView amount = (TextView) row.findViewById(R.id.item_point_detail_event);
            assertEquals(expected[i][1], amount.getText().toString());
            assertEquals(colours[i], amount.getCurrentTextColor());
        }
        assertEquals(DateFormatter.format(1708093476000L, TIME), text(list.getChildAt(0), R.id.item_point_detail_time));
    }
}
