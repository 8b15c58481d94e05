package com.ixdelin.mobile.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.product.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.adapter.OrderConfirmAdapter;
import com.ixdelin.mobile.module.product.models.Item;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;
import com.ixdelin.mobile.module.product.utils.CartManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmAdapterTest {

    private Activity activity;
    private ListView list;
    private OrderConfirmAdapter adapter;
    private int feeReplies;

    @Before
    public void setUp() throws Exception {
        TypeModuleFragmentTest.resetCart();
        TestSupport.startServer();
        TypeModuleFragmentTest.putCart("{id:'1001',title:'Tee',price:5900,count:2,freightId:'f1',needPost:true},"
                + "{id:'1003',title:'Skillet',price:18900,count:1,freightId:'f1',needPost:true,limitBuy:true,limitBuyNumber:2},"
                + "{id:'1004',title:'Longjing',price:12800,count:1,freightId:'f2',needPost:true}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        activity.setContentView(list);
    }

    private void confirm(ArrayList<?> items) {
        adapter = new OrderConfirmAdapter(activity, items);
        adapter.setListener(fee -> feeReplies++);
        list.setAdapter(adapter);
    }

    private List<ProductData> cart() {
        return CartManager.getInstance(activity).getCartItems();
    }

    /** The row of a product, as the list makes it now. */
    private View row(String productId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((ProductData) adapter.getItem(i)).getId().equals(productId)) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row of " + productId);
    }

    /** The footer of the Tee and Skillet group: the Skillet's row, its last. */
    private View teeGroupFooter() {
        return row("1003");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int seenReplies;

    /** Waits for the fee reply to the change just made. */
    private void awaitFee() {
        TestSupport.waitFor(() -> feeReplies > seenReplies);
        seenReplies = feeReplies;
    }

    /** After an address, several fee requests are in flight: waits for the footer to show the text. */
    private void awaitFooter(int id, String text) {
        TestSupport.waitFor(() -> text(teeGroupFooter(), id).equals(text));
        seenReplies = feeReplies;
    }

    @Test
    public void pricesTheGroupsAfterEveryChoice() {
        TestSupport.signIn("tok-lilei-0001", "10001", "Li Lei");
        confirm(new ArrayList<>(cart()));
        awaitFee();
        assertEquals(2, adapter.getProductGroups().size());
        assertEquals("2 items, to pay ¥307.00 (freight ¥0.00)", text(teeGroupFooter(), R.id.product_detail_info));
        assertEquals("1 available", text(teeGroupFooter(), R.id.order_voucher_count));

        Address address = new Address();
        address.setZoneCode(310115);
        adapter.setAddress(address);
        awaitFooter(R.id.product_detail_info, "2 items, to pay ¥325.00 (freight ¥18.00)");
        View footer = teeGroupFooter();
        assertEquals("EMS", text(footer, R.id.express_type));
        assertEquals("2 items, to pay ¥325.00 (freight ¥18.00)", text(footer, R.id.product_detail_info));
        assertEquals("Free shipping", text(row("1004"), R.id.express_type));

        footer.findViewById(R.id.freight_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        assertEquals("Standard post", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(1);
        awaitFee();
        assertEquals("2 items, to pay ¥315.00 (freight ¥8.00)", text(teeGroupFooter(), R.id.product_detail_info));

        teeGroupFooter().findViewById(R.id.integral_switch).performClick();
        awaitFee();
        teeGroupFooter().findViewById(R.id.balance_switch).performClick();
        awaitFee();
        footer = teeGroupFooter();
        assertEquals("3000 points used", text(footer, R.id.integral_used));
        assertEquals("¥20.00 from the balance", text(footer, R.id.balance_used));
        assertEquals("2 items, to pay ¥265.00 (freight ¥8.00)", text(footer, R.id.product_detail_info));

        footer.findViewById(R.id.voucher_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20, request.requestCode);
        assertEquals(OrderVoucherListActivity.class.getName(), request.intent.getComponent().getClassName());
        int group = request.intent.getIntExtra("product_position", -1);
        assertEquals(2, request.intent.<ReqOrderFee.Item>getParcelableArrayListExtra("products").size());
        adapter.setVoucherId2("v1", group);
        awaitFee();
        assertEquals("-¥10.00", text(teeGroupFooter(), R.id.order_voucher_value));
        assertEquals("2 items, to pay ¥255.00 (freight ¥8.00)", text(teeGroupFooter(), R.id.product_detail_info));
    }

    @Test
    public void guestsGetNoPointsBalanceOrVouchersAndAnUnservedZoneShowsInRed() {
        confirm(new ArrayList<>(cart()));
        awaitFee();
        View footer = teeGroupFooter();
        assertEquals(View.GONE, footer.findViewById(R.id.integral_layout_0).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.balance_layout_0).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.voucher_layout).getVisibility());
        Address address = new Address();
        address.setZoneCode(440305);
        adapter.setAddress(address);
        awaitFooter(R.id.express_type, "Not delivered to this address");
        TextView express = (TextView) teeGroupFooter().findViewById(R.id.express_type);
        assertEquals("Not delivered to this address", express.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), express.getCurrentTextColor());
        assertEquals("2 items, to pay ¥307.00 (freight ¥0.00)", text(teeGroupFooter(), R.id.product_detail_info));
        teeGroupFooter().findViewById(R.id.freight_layout).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void listsAnOrdersItemsReadOnlyAndOpensTheirProduct() {
        confirm(new Gson().<ArrayList<Item>>fromJson("[{productId:1006,count:1,price:16800,title:'Oolong',customAttrInfo:'Gift box'}]",
                new TypeToken<ArrayList<Item>>() { }.getType()));
        View row = adapter.getView(0, null, list);
        assertEquals("Oolong", text(row, R.id.item_order_product_title));
        assertEquals("x1", text(row, R.id.item_order_product_no));
        assertEquals("Gift box", text(row, R.id.item_order_product_attr));
        assertEquals(View.GONE, row.findViewById(R.id.extra_layout).getVisibility());
        row.findViewById(R.id.item_order_product_icon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelinapp://module.product.detail", intent.getDataString());
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        assertEquals("Product 1006", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
