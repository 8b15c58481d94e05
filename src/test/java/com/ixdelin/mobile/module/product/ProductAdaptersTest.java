/*
 * Exercises the product module's adapters on a bare Activity. Each test parses its models from
 * small JSON strings with Gson, binds them through host or a ListView, taps with real touch events
 * or performClick, and reads the intent the tap started. The last test checks that the manifest
 * routes each module.product link to its screen, and how the screens title themselves from the
 * extras they get. fromJson is package visible so the order confirmation tests build their models
 * the same way.
 */
package com.ixdelin.mobile.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.helpers.ModuleRouter;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.product.activities.CartActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.adapter.CategoryGridAdapter;
import com.ixdelin.mobile.module.product.adapter.ProductGridAdapter;
import com.ixdelin.mobile.module.product.adapter.TypeListAdapter;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.ProductType;
import com.ixdelin.mobile.module.product.models.SecondCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductAdaptersTest {

    /**
     * Banners of types 1 to 4; the test taps only index 0 (product 1001) and index 2 (category 16
     * with jump 3, which opens the second-category screen).
     */
    private static final String BANNERS = "[{bannerName:'Tee',bannerTypes:2,product:{id:'1001'}},"
            + "{bannerName:'All',bannerTypes:1,category:{id:'0',jump:1}},"
            + "{bannerName:'Coats',bannerTypes:1,category:{id:'16',jump:3}},"
            + "{bannerName:'Tea',bannerTypes:3,custom:{urlStr:'http://www.mallapp.example/product/search/tea'}},"
            + "{bannerName:'Page',bannerTypes:3,custom:{urlStr:'http://pages.example/spring'}},"
            + "{bannerName:'Shop',bannerTypes:4,shop:{id:'s1'}}]";

    private Activity activity;

    static <T> T fromJson(String json, Type type) {
        // Gson's lenient parsing accepts the unquoted keys and single quotes these strings use.
        return new Gson().fromJson(json, type);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RecyclerView host(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Idling lets the RecyclerView run its posted layout, so its children exist before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Sends a down and up pair at (5, 5), 50 ms apart, so the tap goes through the view's touch
     * handling, then idles 500 ms for any delayed click work.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String title(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryGridRoutesBannerTapsAndCellsAndTapsTheShownBannerAfterARebind() {
        List<NewBanner> banners = fromJson(BANNERS, new TypeToken<List<NewBanner>>() { }.getType());
        List<SecondCategory> categories = fromJson("[{id:12,name:'Jackets',recommend:true,seq:4}]", new TypeToken<List<SecondCategory>>() { }.getType());
        CategoryGridAdapter adapter = new CategoryGridAdapter(activity, banners, categories);
        RecyclerView grid = host(adapter);
        ViewPager pager = (ViewPager) grid.getChildAt(0).findViewById(R.id.head_view_pager);
        tap(pager);
        Intent intent = next();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("id"));

        // the banner row pages on (as its timer does), then the list is refreshed
        pager.setCurrentItem(2);
        tap(pager);
        intent = next();
        assertEquals(SecondCategoryActivity.class.getName(), intent.getComponent().getClassName());
        // The category banner's id arrives as an int extra of 16.
        assertEquals(16, intent.getIntExtra("id", 0));
        // After setData the pager is back on page 0, and the tap opens that page's product, not
        // the stale page 2.
        adapter.setData(banners, categories);
        tap((ViewPager) grid.getChildAt(0).findViewById(R.id.head_view_pager));
        assertEquals(ProductDetailActivity.class.getName(), next().getComponent().getClassName());

        assertEquals("Jackets", title(grid.getChildAt(1), R.id.category_name));
        grid.getChildAt(1).performClick();
        intent = next();
        assertEquals(ProductsActivity.class.getName(), intent.getComponent().getClassName());
        // The cell passes the category's title, id, recommend flag and seq on to the products
        // screen.
        assertEquals("Jackets", intent.getStringExtra("title"));
        assertEquals(12, intent.getIntExtra("id", 0));
        assertTrue(intent.getBooleanExtra("recommend", false));
        assertEquals(4, intent.getIntExtra("seq", 0));
    }

    @Test
    public void productGridTogglesBetweenOneAndTwoColumnCells() {
        List<Product> products = fromJson("[{id:'1004',title:'Longjing',price:12800}]", new TypeToken<List<Product>>() { }.getType());
        // one column until told otherwise
        ProductGridAdapter adapter = new ProductGridAdapter(products);
        RecyclerView grid = host(adapter);
        // The image is 100dp high in one column and 160dp in two; the sell count view exists only
        // in the two-column cell.
        assertEquals(PriceFormatter.dpToPx(activity, 100), grid.getChildAt(0).findViewById(R.id.product_image).getLayoutParams().height);
        assertEquals(null, grid.getChildAt(0).findViewById(R.id.product_sell_count));
        // The toggle rebinds the visible cells, and the checks read them right after without
        // idling.
        adapter.toggleLayout();
        assertEquals(PriceFormatter.dpToPx(activity, 160), grid.getChildAt(0).findViewById(R.id.product_image).getLayoutParams().height);
        assertTrue(grid.getChildAt(0).findViewById(R.id.product_sell_count) != null);
        adapter.toggleLayout();
        assertEquals(PriceFormatter.dpToPx(activity, 100), grid.getChildAt(0).findViewById(R.id.product_image).getLayoutParams().height);
        grid.getChildAt(0).performClick();
        assertEquals("1004", next().getStringExtra("id"));
    }

    @Test
    public void typeListHighlightsTheFirstTypeUnlessAnotherIsSelected() {
        List<ProductType> types = fromJson("[{id:7,title:'Tea'},{id:9,title:'Toys'}]", new TypeToken<List<ProductType>>() { }.getType());
        // The third argument, 0, matches neither type's id (7 or 9), so the first row carries the
        // highlight.
        TypeListAdapter adapter = new TypeListAdapter(activity, types, 0);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.type_model_select_tag).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.type_model_select_tag).getVisibility());
        // Selecting id 9 moves the tag to the second row; the idle lets the list rebind before the
        // check.
        adapter.setSelectedId(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.type_model_select_tag).getVisibility());
        TextView selected = (TextView) list.getChildAt(1).findViewById(R.id.type_model_type_name);
        assertEquals(activity.getResources().getColor(R.color.text_color_high_light), selected.getCurrentTextColor());
    }

    @Test
    public void linksOfTheOtherModulesLandOnTheProductScreens() {
        // Each suffix after module.product. maps to one screen through the manifest's filters for
        // the goto action.
        String[][] routes = {{"detail", ProductDetailActivity.class.getName()}, {"cart", CartActivity.class.getName()},
                {"search", SearchActivity.class.getName()}, {"category", ProductsActivity.class.getName()},
                {"second.category", SecondCategoryActivity.class.getName()}};
        for (String[] route : routes) {
            Intent link = new Intent("ixdelin.action.goto", Uri.parse("ixdelinapp://module.product." + route[0]));
            assertEquals(route[1], activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        }
        // the order module sends the product id as an int, a category link the id of its URL
        Intent detail = new Intent("ixdelin.action.goto", Uri.parse("ixdelinapp://module.product.detail")).putExtra("id", 1006);
        // An int id is accepted too, and with no title the toolbar shows one built from the id.
        assertEquals("Product 1006", toolbarTitle(Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get()));
        assertEquals("Category 12", toolbarTitle(Robolectric.buildActivity(ProductsActivity.class, new Intent().putExtra("id", "12")).setup().get()));
        // The search path's last segment, URL-decoded, becomes the search words and the screen's
        // title.
        ModuleRouter.handleUrl(activity, "http://www.mallapp.example/product/search/green%20tea");
        assertEquals("Search green tea", toolbarTitle(Robolectric.buildActivity(SearchActivity.class, next()).setup().get()));
    }

    private static String toolbarTitle(Activity page) {
        return ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString();
    }
}
