package com.ixdelin.mobile.module.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.adapter.GroupPurchaseAdapter;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupPurchaseAdapterTest {

    private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private RecyclerView list;

    private void show(int status, long now, Product... products) {
        GroupPurchase group = new Gson().fromJson("{productTitle:'Teapot',groupPerson:5,groupPrice:9900,status:" + status
                + ",createdAt:" + (now - 60000) + ",groupTimeInterval:2,currentSystemTime:" + now
                + ",partakers:[{memberNick:'Ann',createdAt:" + now + "},{memberNick:'Bo',createdAt:" + now + "}]}", GroupPurchase.class);
        list = new RecyclerView(activity);
        activity.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new GroupPurchaseAdapter(group, new ArrayList<>(Arrays.asList(products))));
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int shown(int row, int id) {
        return list.getChildAt(row).findViewById(id).getVisibility();
    }

    private int image(int row, int id) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void waitingGroupCountsDownToFailureAndFoldsItsPartakers() {
        long now = System.currentTimeMillis();
        show(1, now);
        assertEquals("Teapot", text(0, R.id.top_product_title));
        assertEquals("5-person group", text(0, R.id.group_count));
        assertEquals("Group price ¥99.00", text(0, R.id.top_product_price));
        assertEquals(View.GONE, shown(0, R.id.group_result_pic));
        Spanned missing = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.group_pic_desc)).getText();
        assertEquals("3 more needed", missing.toString());
        assertEquals(0, missing.getSpanStart(missing.getSpans(0, missing.length(), ForegroundColorSpan.class)[0]));
        // two partakers and the placeholder for who joins next
        assertEquals(3, ((ViewGroup) list.getChildAt(1).findViewById(R.id.group_pic_container)).getChildCount());
        assertEquals("00:01:00", text(1, R.id.group_timer_countdown));
        assertEquals(View.GONE, shown(1, R.id.group_hot_recommend));

        list.getChildAt(1).findViewById(R.id.group_control_layout).performClick();
        idle(Duration.ZERO);
        RecyclerView partakers = (RecyclerView) list.getChildAt(1).findViewById(R.id.group_recycler_view);
        assertEquals(View.VISIBLE, partakers.getVisibility());
        assertEquals(2, partakers.getChildCount());
        assertEquals("Leader Ann", ((TextView) partakers.getChildAt(0).findViewById(R.id.people_detail_name)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.partaker_bg_color_main), ((ColorDrawable) partakers.getChildAt(0).getBackground()).getColor());
        assertEquals("Bo", ((TextView) partakers.getChildAt(1).findViewById(R.id.people_detail_name)).getText().toString());
        assertEquals(R.mipmap.ic_little_arrow_up, image(1, R.id.group_control_arrow));
        list.getChildAt(1).findViewById(R.id.group_control_layout).performClick();
        assertEquals(View.GONE, partakers.getVisibility());

        idle(Duration.ofSeconds(61));
        assertEquals("The group failed", text(1, R.id.group_pic_desc));
        assertEquals("00:00:00", text(1, R.id.group_timer_countdown));
        assertEquals(R.mipmap.ic_group_purchase_fail, image(0, R.id.group_result_pic));
    }

    @Test
    public void succeededGroupShowsItsPeopleAndRecommendedProductsCountDownAndOpen() {
        long now = System.currentTimeMillis();
        Gson gson = new Gson();
        Product panic = gson.fromJson("{id:'1005',title:'Earbuds',price:14900,panicSwitch:true,promotionType:0,panicCount:3,panicPrice:9900,"
                + "panicBegin:" + (now - 1000) + ",panicEnd:" + (now + 30000) + "}", Product.class);
        Product group = gson.fromJson("{id:'1009',title:'Teapot',price:8900,panicSwitch:true,promotionType:1,groupBegin:" + (now - 1000)
                + ",groupEnd:" + (now + 1000) + ",serverTime:" + now + ",groupMems:[{icon:''}]}", Product.class);
        show(2, now, panic, group);
        assertEquals(R.mipmap.ic_group_purchase_success, image(0, R.id.group_result_pic));
        assertEquals("5 people joined", text(1, R.id.group_pic_desc));
        assertEquals(View.GONE, shown(1, R.id.group_timer_layout));
        assertEquals(View.VISIBLE, shown(1, R.id.group_hot_recommend));

        assertEquals("¥99.00", text(2, R.id.product_price));
        assertEquals("Flash sale", text(2, R.id.limit_buy));
        assertEquals(View.VISIBLE, shown(2, R.id.timer_layout));
        assertEquals(View.VISIBLE, shown(3, R.id.group_layout));
        assertEquals(View.VISIBLE, shown(3, R.id.group_member1));
        assertEquals(View.GONE, shown(3, R.id.group_member2));
        list.getChildAt(3).findViewById(R.id.group_purchase_go).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1009", intent.getStringExtra("id"));

        idle(Duration.ofSeconds(31));
        assertEquals("¥149.00", text(2, R.id.product_price));
        assertEquals(View.GONE, shown(2, R.id.timer_layout));
        list.getChildAt(2).performClick();
        assertEquals("1005", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }
}
