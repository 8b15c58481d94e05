/*
 * Robolectric tests for the product home fragment, hosted in a bare FragmentActivity. The first
 * waits for the list's header and rows, then taps the two turning banners, the quick-category
 * pages and the first product row, checking each tap's intent through next(). At the end it
 * destroys the activity and checks by reflection that the adapter's two banner timers were
 * cancelled. The second stops the backend before the fragment loads and expects the server error
 * toast.
 */
package com.ixdelin.mobile.module.product;

import static com.ixdelin.mobile.module.product.ProductAdaptersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.fragments.ProductModuleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ProductModuleFragmentTest {

    private FragmentActivity activity;

    /**
     * Each call removes and returns the oldest started intent, or null when nothing was started,
     * which the shop-banner check relies on.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheServersListsTurnsBothBannersAndRoutesTaps() {
        TestSupport.startServer();
        // The controller is kept so the activity can be paused, stopped and destroyed at the end
        // of the test.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProductModuleFragment()).commit();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_module_recyclerview);
        // Eleven children: the header at position 0 and the rows after it; all three header
        // sections must be shown before any tap.
        TestSupport.waitFor(() -> list.getChildCount() == 11 && list.getChildAt(0).findViewById(R.id.banner_layout).isShown()
                && list.getChildAt(0).findViewById(R.id.middle_banner_layout).isShown()
                && list.getChildAt(0).findViewById(R.id.product_type_layout).isShown());
        View head = list.getChildAt(0);

        // both banners turn by themselves; the tap opens the banner shown
        ViewPager pager = (ViewPager) head.findViewById(R.id.head_view_pager);
        ViewPager middle = (ViewPager) head.findViewById(R.id.middle_head_view_pager);
        // Both pagers reaching item 1 with no call from the test is what shows the banners turn by
        // themselves.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1 && middle.getCurrentItem() == 1);
        // tap is the helper shared from ProductAdaptersTest; the middle banner's item 1 opens
        // product 1009.
        tap(middle);
        assertEquals("1009", next().getStringExtra("id"));
        tap(pager);
        Intent intent = next();
        // The top banner's item 1 opens the all-types screen, which is then built to check its
        // title bar text.
        assertEquals(ProductAllTypeActivity.class.getName(), intent.getComponent().getClassName());
        ProductAllTypeActivity allTypes = Robolectric.buildActivity(ProductAllTypeActivity.class, intent).setup().get();
        assertEquals("All categories", ((TextView) allTypes.findViewById(R.id.title)).getText().toString());
        // endless: the page after the last banner is the first one again
        pager.setCurrentItem(5 + 2);
        tap(pager);
        intent = next();
        assertEquals("ixdelinapp://module.product.search", intent.getData().toString());
        assertEquals("tea", intent.getStringExtra("search"));
        pager.setCurrentItem(3);
        tap(pager);
        intent = next();
        assertEquals(CustomPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://pages.example/spring", intent.getStringExtra("url"));
        assertEquals("Spring collection", intent.getStringExtra("title"));
        // no shop module in this app: the tap starts nothing
        pager.setCurrentItem(4);
        tap(pager);
        // The tap recorded no start, so next() gives null.
        assertNull(next());

        ViewPager quickPager = (ViewPager) head.findViewById(R.id.product_type_view_pager);
        GridView firstPage = (GridView) quickPager.getChildAt(0);
        // Eight entries on the first page and one on the second make nine quick categories in all.
        assertEquals(8, firstPage.getAdapter().getCount());
        // A null view with position and id 3 picks the fourth entry, which opens the products list
        // titled T-Shirts with the int category id 11.
        firstPage.performItemClick(null, 3, 3);
        intent = next();
        assertEquals(ProductsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("T-Shirts", intent.getStringExtra("title"));
        assertEquals(11, intent.getIntExtra("id", 0));
        quickPager.setCurrentItem(1);
        // The second page is read as the pager's second child, so it must exist once item 1 is
        // set.
        GridView secondPage = (GridView) quickPager.getChildAt(1);
        assertEquals(1, secondPage.getAdapter().getCount());
        secondPage.performItemClick(null, 0, 0);
        assertEquals("http://pages.example/gifts", next().getStringExtra("url"));

        // the newest product first
        View row = list.getChildAt(1);
        assertEquals("USB-C Charger 65W", ((TextView) row.findViewById(R.id.product_title)).getText().toString());
        assertEquals("¥149.00", ((TextView) row.findViewById(R.id.product_price)).getText().toString());
        // Clicking the whole row opens the detail screen with the product id as a String extra.
        row.performClick();
        intent = next();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1010", intent.getStringExtra("id"));

        // closing the screen stops both banners' timers
        RecyclerView.Adapter adapter = list.getAdapter();
        // The adapter is fetched before teardown; pause, stop and destroy are what must cancel
        // both timers.
        controller.pause().stop().destroy();
        for (String name : new String[]{"bannerTimer", "middleBannerTimer"}) {
            // The private fields are read by name, so renaming either timer field breaks this
            // test.
            Timer timer = ReflectionHelpers.getField(adapter, name);
            // java.util.Timer throws IllegalStateException from schedule once cancelled, so the
            // throw proves cancel() ran; the empty task is only a placeholder.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000));
        }
    }

    @Test
    public void aFailedLoadTellsTheUser() {
        // The server is started and stopped at once, so the fragment's load gets no answer.
        TestSupport.startServer().stop();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProductModuleFragment()).commit();
        // The newest toast's text must equal the app's server_error string.
        TestSupport.waitFor(() -> activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
