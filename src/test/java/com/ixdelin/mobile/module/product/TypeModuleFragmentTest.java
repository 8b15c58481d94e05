/*
 * Robolectric tests for the category tab fragment: a list of types beside a grid that shows a
 * banner row with paged categories, a type's products, or an empty view. show() builds a fresh
 * FragmentActivity, adds the fragment and caches both lists, so it must run before any check reads
 * types or grid. setUp clears the saved cart and the logged analytics events before each test.
 * putCart writes cart JSON straight into shared preferences so the badge test can drive the count.
 * The last test routes a module link through ModuleRouter and counts Toolbars on the all-types
 * screen.
 */
package com.ixdelin.mobile.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.helpers.ModuleRouter;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.CartActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.fragments.TypeModuleFragment;
import com.maxleap.MLAnalytics2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;


@RunWith(RobolectricTestRunner.class)
public class TypeModuleFragmentTest {

    private FragmentActivity activity;
    private ListView types;
    private RecyclerView grid;

    /**
     * Wraps the given entries as {"items":[...]} under key items of the private cart preferences;
     * an empty string gives an empty list. commit() writes before returning, so the next assertion
     * sees the new value.
     */
    static void putCart(String items) {
        RuntimeEnvironment.getApplication().getSharedPreferences("cart", Context.MODE_PRIVATE).edit().putString("items", "{\"items\":[" + items + "]}").commit();
    }

    @Before
    public void setUp() {
        // Clearing the cart and the event log here means badge counts and the first logged event
        // come from the running test alone.
        TestSupport.resetCart();
        MLAnalytics2.clearLoggedEvents();
    }

    private void show() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TypeModuleFragment()).commit();
        types = (ListView) activity.findViewById(R.id.type_module_types_listview);
        grid = (RecyclerView) activity.findViewById(R.id.type_module_types_recyclerview);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first count of android.widget.Toolbar views: a view that is not a ViewGroup skips the
     * loop and adds only itself. For example, a root holding one Toolbar and one TextView gives 1.
     * Toolbar classes from other packages are not counted.
     */
    private static int toolbars(View view) {
        int count = view instanceof Toolbar ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += toolbars(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private String rowTitle(int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.category_name)).getText().toString();
    }

    @Test
    public void showsTheFirstTypesBannersAndPagesItsCategories() {
        BackendServer server = TestSupport.startServer();
        show();
        // the banner row and the first page of 15 categories
        TestSupport.waitFor(() -> grid.getChildCount() == 16);
        // Five types; the first, Clothing, is selected and fills the grid.
        assertEquals(5, types.getCount());
        assertEquals("Clothing", ((TextView) types.getChildAt(0).findViewById(R.id.type_model_type_name)).getText().toString());
        assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.type_model_select_tag).getVisibility());
        // Child 0 is the banner row, so category rows start at position 1.
        assertTrue(grid.getChildAt(0).findViewById(R.id.head_view_pager) != null);
        assertEquals("T-Shirts", rowTitle(1));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        // a next page that fails is asked for again at the next scroll to the end
        server.stop();
        // Idling the main looper runs posted work first, so the scroll below starts from a settled
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling far past the end asks for the next page; with the server down that request
        // fails, the progress bar is hidden and the grid keeps its 16 children.
        grid.scrollBy(0, 100000);
        TestSupport.waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(16, grid.getChildCount());
        TestSupport.startServer();
        // Scrolling back up and down again makes a fresh scroll to the end, which must ask for the
        // failed page once more.
        grid.scrollBy(0, -200);
        grid.scrollBy(0, 100000);
        // 18 children: the banner row, 15 from page one and 2 from page two, so the last page held
        // two categories and Pyjamas sits at 17.
        TestSupport.waitFor(() -> grid.getChildCount() == 18);
        assertEquals("Pyjamas", rowTitle(17));
        shadowOf(Looper.getMainLooper()).idle();
        // After that short page, another scroll to the end gives the no-more toast instead of a
        // load.
        grid.scrollBy(0, 100000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_no_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesTypeOnTapAndShowsItsProductsOrTheEmptyView() {
        TestSupport.startServer();
        show();
        TestSupport.waitFor(() -> grid.getChildCount() == 16);
        // Tapping the third type (position 2) swaps the grid to its products: three rows and no
        // banner row, since child 0 is a product.
        types.performItemClick(types.getChildAt(2), 2, 2);
        TestSupport.waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Ceramic Teapot", ((TextView) grid.getChildAt(0).findViewById(R.id.product_title)).getText().toString());
        assertEquals(View.VISIBLE, types.getChildAt(2).findViewById(R.id.type_model_select_tag).getVisibility());
        assertEquals(View.GONE, types.getChildAt(0).findViewById(R.id.type_model_select_tag).getVisibility());
        // get(0) must be this tap's event; the category id is logged as the String 3 together with
        // the type name.
        MLAnalytics2.Event event = MLAnalytics2.getLoggedEvents().get(0);
        assertEquals("ViewProductCategory", event.getName());
        assertEquals("3", event.getProperties().get("categoryId"));
        assertEquals("Tea", event.getProperties().get("categoryName"));

        grid.getChildAt(0).performClick();
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The fifth type has no products, so the grid empties and the empty view shows the
        // no-product text.
        types.performItemClick(types.getChildAt(4), 4, 4);
        TestSupport.waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, grid.getChildCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pro_empty_view_no_product), text(R.id.empty));
    }

    @Test
    public void toolbarOpensCartAndSearchAndTheBadgeFollowsTheCart() {
        // Two entries with counts 3 and 2 make the badge read 5, so the badge sums counts rather
        // than counting entries.
        putCart("{\"id\":\"1001\",\"count\":3},{\"id\":\"1003\",\"count\":2}");
        TestSupport.startServer();
        show();
        assertEquals("5", text(R.id.cart_num));
        // The badge follows the new cart with no other step from the test; a count of 120 is shown
        // as 99+.
        putCart("{\"id\":\"1001\",\"count\":120}");
        assertEquals("99+", text(R.id.cart_num));
        // An empty item list hides the badge altogether.
        putCart("");
        assertEquals(View.GONE, activity.findViewById(R.id.cart_num).getVisibility());

        activity.findViewById(R.id.cart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCategoryModulesLinkOpensAllTypesUnderTheModulesTitle() {
        TestSupport.startServer();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // handleUrl returns true for this link and starts the all-types screen from the given
        // page.
        assertTrue(ModuleRouter.handleUrl(page, "http://www.mallapp.example/pcategory"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductAllTypeActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(ProductAllTypeActivity.class, intent).setup().get();
        // one title bar: the category tab's, with the screen's title
        assertEquals(1, toolbars(activity.getWindow().getDecorView()));
        assertEquals("Categories", text(R.id.title));
        types = (ListView) activity.findViewById(R.id.type_module_types_listview);
        // The screen loads the same five types as the category tab.
        TestSupport.waitFor(() -> types.getCount() == 5);
    }
}
