/*
 * Follows one order's Buy again action into the cart and on to the order confirmation, checking
 * the priced lines and the total at each step. OrderScreens.signedIn must run first. Each screen
 * is then built from the intent the previous one started, after the package manager has been
 * checked to resolve the link to CartActivity.
 */
package com.ixdelin.mobile.module.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.order.OrderScreens;
import com.ixdelin.mobile.module.order.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.activities.CartActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    /**
     * Reads a TextView's text by id from a whole screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void buyAgainFillsTheCartThatChecksOutToThePricedConfirmation() {
        OrderScreens.signedIn();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Before anything is added, the cart shows its empty view and hides the checkout bar.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_empty).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.cart_bar).getVisibility());

        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("intent_order_id_key", "3010")).setup().get();
        // Order 3010's detail offers Buy again in its third button; waitFor polls until the loaded
        // order has set that label.
        TestSupport.waitFor(() -> text(order, R.id.order_detail_btn3).equals("Buy again"));
        order.findViewById(R.id.order_detail_btn3).performClick();
        Intent link = shadowOf(order).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), order.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        cart = Robolectric.buildActivity(CartActivity.class, link).setup().get();
        ListView lines = (ListView) cart.findViewById(R.id.cart_list);
        // Two lines at 168.00 and 89.00, one of each, give the 257.00 total checked below.
        assertEquals(2, lines.getCount());
        assertEquals("Oolong Tea Gift Box ¥168.00 x1", lines.getItemAtPosition(0));
        assertEquals("Ceramic Teapot ¥89.00 x1", lines.getItemAtPosition(1));
        assertEquals("Total ¥257.00", text(cart, R.id.cart_total));

        // the lines as the order module writes them have no freight template: one group, both rows shown
        cart.findViewById(R.id.cart_check_out).performClick();
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        // The confirmation prices again from a reply, so its total is polled; it equals the cart's
        // 257.00, so no freight is added.
        TestSupport.waitFor(() -> text(confirm, R.id.order_confirm_total).equals("To pay ¥257.00"));
        ListView rows = (ListView) confirm.findViewById(R.id.order_confirm_list);
        // getView is called on the adapter directly, so row 0 is inspected whether or not the
        // ListView has laid it out.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.extra_layout).getVisibility());
    }
}
