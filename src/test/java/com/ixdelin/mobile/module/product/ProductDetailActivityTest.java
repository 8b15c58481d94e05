/*
 * Robolectric tests for the product detail screen, each starting the test backend through
 * TestSupport first. The first opens the screen through an action intent carrying an int id and
 * checks the loaded title and price. It then opens the picture viewer from the gallery and builds
 * that viewer itself with an empty address added, and finally presses buy to check the order
 * intent. The second opens a flash-sale product by a String id and follows its buy intent into the
 * order confirmation screen to check the total.
 */
package com.ixdelin.mobile.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.models.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    private ProductDetailActivity page;

    /**
     * Casts the view to TextView, so the id must name a text view on the current page; the text is
     * turned into a String so assertEquals compares contents.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLinkedProductOpensItsPicturesAndBuysOneOfIt() {
        String baseUrl = TestSupport.startServer().baseUrl();
        // the order module's links send the product id as an int
        Intent link = new Intent("ixdelin.action.goto", Uri.parse("ixdelinapp://module.product.detail")).putExtra("id", 1001);
        // setup() drives the activity through create, start, resume and making it visible before
        // the test reads any view.
        page = Robolectric.buildActivity(ProductDetailActivity.class, link).setup().get();
        // The title condition is handed to waitFor before any other field is read, so the price is
        // checked only after the loaded product's title has appeared.
        TestSupport.waitFor(() -> text(R.id.product_detail_title).equals("Organic Cotton T-Shirt"));
        assertEquals("¥59.00", text(R.id.product_detail_price));

        ViewPager gallery = (ViewPager) page.findViewById(R.id.product_detail_pictures);
        gallery.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i).getLeft() == 0) {
                gallery.getChildAt(i).performClick();
            }
        }
        // getNextStartedActivity removes and returns the oldest recorded start, so each later call
        // in this test reads the next intent in order.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), intent.getComponent().getClassName());
        // The cover comes first and then the detail image, each under the server's files path and
        // built from product id 1001.
        assertEquals(Arrays.asList(baseUrl + "files/cover-1001.png", baseUrl + "files/detail-1001.png"), intent.getStringArrayListExtra("pics"));
        // The default 0 differs from the expected 1, so a missing position extra fails this check.
        assertEquals(1, intent.getIntExtra("position", 0));
        // a picture without an address opens as an empty page
        ArrayList<String> pics = intent.getStringArrayListExtra("pics");
        // Putting the empty address in front gives three pictures and moves the two real ones to
        // positions 1 and 2; position is reset to 0 so the empty one is the page shown.
        pics.add(0, "");
        ImageSlideViewerActivity viewer = Robolectric.buildActivity(ImageSlideViewerActivity.class,
                intent.putStringArrayListExtra("pics", pics).putExtra("position", 0)).setup().get();
        // The test relies on the slide pager being the first child of the viewer's content frame.
        ViewPager slides = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, slides.getAdapter().getCount());
        // A null drawable on the first slide is what the empty address must give.
        assertNull(((ImageView) slides.getChildAt(0)).getDrawable());

        page.findViewById(R.id.product_detail_buy).performClick();
        intent = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        // Unchecked cast: the extra must have been put as a Serializable ArrayList of ProductData.
        ArrayList<ProductData> products = (ArrayList<ProductData>) intent.getSerializableExtra("products");
        assertEquals(1, products.size());
        // The id comes back as a String although the link carried an int; the second test passes
        // it as a String, so both forms must reach the same product.
        assertEquals("1001", products.get(0).getId());
        assertEquals(1, products.get(0).getCount());
        assertEquals("f1", products.get(0).getFreightId());
    }

    @Test
    public void aRunningFlashSaleIsShownAndSoldAtItsPanicPrice() {
        TestSupport.startServer();
        // Here there is no action or data, only a String id extra, unlike the first test's link.
        page = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("id", "1005")).setup().get();
        TestSupport.waitFor(() -> text(R.id.product_detail_title).equals("Bluetooth Earbuds"));
        assertEquals("¥99.00", text(R.id.product_detail_price));
        page.findViewById(R.id.product_detail_buy).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertTrue(((ArrayList<ProductData>) intent.getSerializableExtra("products")).get(0).isPanic());
        // The confirmation screen is built from the very intent the buy button started, so it gets
        // the same products extra with the panic flag set.
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        // the panic price and the flat rate's express freight, ¥10.00
        TestSupport.waitFor(() -> ((TextView) confirm.findViewById(R.id.order_confirm_total)).getText().toString().equals("To pay ¥109.00"));
    }
}
