/*
 * Opens the group-buy screen from a routed link carrying group_id and product_id, waits for its 12
 * rows, then checks them by position. Row 0 is the product header, row 1 the group status with its
 * avatars, countdown and partaker list, and the rows after it are the listed products. The helpers
 * read text, visibility, drawable resource and countdown from a row of the shared list field, so
 * open must run first in each test. Time moves through the main looper's idleFor, which lets a
 * test run the hour-long countdown to its end and let delayed work finish.
 */
package com.ixdelin.mobile.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.product.activities.GroupPurchaseDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The group-buy page as the order screens' links open it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupPurchaseDetailActivityTest {

    /**
     * Set by open and read by every row helper below.
     */
    private GroupPurchaseDetailActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Opens the link as OrderListFragment sends it; waits for the group and the 10 newest products. */
    private void open(int productId, int groupId, boolean share) {
        // The ids go in as int extras, unlike the String product ids of the other product screens.
        Intent link = new Intent("ixdelin.action.goto", Uri.parse("ixdelinapp://module.product.group.detail"))
                .putExtra("group_id", groupId).putExtra("product_id", productId);
        if (share) {
            link.putExtra("show_share_dialog", true);
        }
        activity = Robolectric.buildActivity(GroupPurchaseDetailActivity.class, link).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.group_purchase_list);
        // The wait ends only when every row is bound, so the helpers can index any of rows 0 to
        // 11.
        TestSupport.waitFor(() -> list.getChildCount() == 12);
    }

    private static void idle(Duration duration) {
        // Advances the paused main looper's clock and runs each task due within it, which drives
        // the countdown's ticks and any delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int shown(int row, int id) {
        return list.getChildAt(row).findViewById(id).getVisibility();
    }

    private int image(int row, int id) {
        // Compares by the resource id the drawable was created from, so no bitmap comparison is
        // needed.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private long timeLeft() {
        // The countdown lives in row 1, the group row.
        return ((CountdownView) list.getChildAt(1).findViewById(R.id.group_timer_countdown)).getRemainTime();
    }

    private int avatars() {
        return ((ViewGroup) list.getChildAt(1).findViewById(R.id.group_pic_container)).getChildCount();
    }

    @Test
    public void waitingGroupShowsItsPeopleAndProductsThenFailsWhenItsHourIsOut() {
        open(1007, 304, false);
        assertEquals("Non-stick Wok 32cm", text(0, R.id.top_product_title));
        assertEquals("5-person group", text(0, R.id.group_count));
        assertEquals("Group price ¥179.00", text(0, R.id.top_product_price));
        assertEquals(View.GONE, shown(0, R.id.group_result_pic));
        Spanned missing = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.group_pic_desc)).getText();
        assertEquals("3 more needed", missing.toString());
        // The colour span starts at 0, so the highlighted part begins with the count itself.
        assertEquals(0, missing.getSpanStart(missing.getSpans(0, missing.length(), ForegroundColorSpan.class)[0]));
        // two partakers and the placeholder for who joins next; an hour to go
        assertEquals(3, avatars());
        // Between 59 and 60 minutes (3,540,000 to 3,600,000 ms), allowing for the time spent
        // loading.
        assertTrue(timeLeft() > 59 * 60 * 1000 && timeLeft() <= 60 * 60 * 1000);
        assertEquals(View.VISIBLE, shown(1, R.id.group_hot_recommend));
        assertEquals("USB-C Charger 65W", text(2, R.id.product_title));
        // a group promotion with its members, a flash sale at its price
        assertEquals(View.VISIBLE, shown(3, R.id.group_layout));
        assertEquals(View.VISIBLE, shown(3, R.id.group_member2));
        assertEquals("¥99.00", text(7, R.id.product_price));
        assertEquals("Flash sale", text(7, R.id.limit_buy));
        assertEquals(View.VISIBLE, shown(7, R.id.timer_layout));

        // Tapping the control expands the partaker list; idle(Duration.ZERO) runs the posted
        // layout so its rows exist.
        list.getChildAt(1).findViewById(R.id.group_control_layout).performClick();
        idle(Duration.ZERO);
        RecyclerView partakers = (RecyclerView) list.getChildAt(1).findViewById(R.id.group_recycler_view);
        assertEquals(2, partakers.getChildCount());
        assertEquals("Leader Li Lei", ((TextView) partakers.getChildAt(0).findViewById(R.id.people_detail_name)).getText().toString());
        // The leader's row gets the main partaker background colour.
        assertEquals(activity.getResources().getColor(R.color.partaker_bg_color_main), ((ColorDrawable) partakers.getChildAt(0).getBackground()).getColor());
        assertEquals("Han Meimei", ((TextView) partakers.getChildAt(1).findViewById(R.id.people_detail_name)).getText().toString());
        // The arrow points up while the list is expanded; the second tap collapses the list again.
        assertEquals(R.mipmap.ic_little_arrow_up, image(1, R.id.group_control_arrow));
        list.getChildAt(1).findViewById(R.id.group_control_layout).performClick();
        assertEquals(View.GONE, partakers.getVisibility());

        // The go button of row 3's group promotion opens product 1009, while a tap on row 2 itself
        // opens 1010.
        list.getChildAt(3).findViewById(R.id.group_purchase_go).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1009", product.getStringExtra("id"));
        list.getChildAt(2).performClick();
        assertEquals("1010", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // the countdown ticks each second from its start, so its end is seen on the tick after it
        idle(Duration.ofHours(1).plusSeconds(1));
        // After the hour plus one tick, the row reports failure, the countdown reads 0 and the
        // header switches to the fail image.
        assertEquals("The group failed", text(1, R.id.group_pic_desc));
        assertEquals(0, timeLeft());
        assertEquals(R.mipmap.ic_group_purchase_fail, image(0, R.id.group_result_pic));
    }

    @Test
    public void succeededGroupShowsEveryoneAndNoTimer() {
        open(1006, 302, false);
        assertEquals(R.mipmap.ic_group_purchase_success, image(0, R.id.group_result_pic));
        assertEquals("2 people joined", text(1, R.id.group_pic_desc));
        // Unlike the waiting group there is no placeholder avatar, so the avatar count equals the
        // people joined.
        assertEquals(2, avatars());
        assertEquals(View.GONE, shown(1, R.id.group_timer_layout));
    }

    @Test
    public void inviteOpensTheShareForTheGroup() {
        open(1005, 303, true);
        // show_share_dialog makes the screen open its dialog once loaded; item 0 is picked to
        // reach the system chooser.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The shared text is the product title and a group link built from the product id, then
        // the group id.
        assertEquals("Bluetooth Earbuds\nhttp://shop.ixdelinapp.example/group/1005/303",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // frees the next test's share: ShareHelper takes one a second later
        idle(Duration.ofSeconds(1));
    }
}
