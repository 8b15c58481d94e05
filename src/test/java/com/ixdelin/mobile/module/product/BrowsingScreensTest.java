/*
 * Drives the product browsing screens under Robolectric against the server that
 * TestSupport.startServer returns. Each test opens a screen from a tapped cell, a routed link or a
 * plain intent, waits for the loaded rows, then checks their titles and the intent the next tap
 * starts. The helpers work together: start asserts that the package manager resolves the intent to
 * the expected activity before building it, list finds the page_list RecyclerView, and titles
 * reads each bound row's product_title. Every check of rows goes through TestSupport.waitFor
 * because the rows fill in only after replies arrive.
 */
package com.ixdelin.mobile.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.helpers.ModuleRouter;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.fragments.TypeModuleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The screens a category, a banner, a quick entry or a link opens: a category's products, second categories, search. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingScreensTest {

    /**
     * Kept so anEmptyFieldSearchesNothing can read the requests the server logged; setUp starts a
     * fresh server before each test.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.page_list);
    }

    /** The titles of the product rows on screen. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so the result holds the rows currently in view, not
        // every item of the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.product_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Fails the test if the manifest would route the intent to another activity, so the link's
     * intent filter is covered as well as the screen; the same intent then goes through the full
     * create, start and resume cycle.
     */
    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aCategoryCellListsItsProductsWhichOpenTheirPage() {
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TypeModuleFragment()).commit();
        RecyclerView grid = (RecyclerView) tab.findViewById(R.id.type_module_types_recyclerview);
        // Waits until all 16 cells are bound before tapping index 1, the cell whose products the
        // toolbar and list checks below expect.
        TestSupport.waitFor(() -> grid.getChildCount() == 16);
        grid.getChildAt(1).performClick();
        // The tap only records the next intent; start then launches ProductsActivity from it, as
        // the system would.
        Activity products = start(ProductsActivity.class, shadowOf(tab).getNextStartedActivity());
        assertEquals("T-Shirts", ((Toolbar) products.findViewById(R.id.toolbar)).getTitle());
        TestSupport.waitFor(() -> titles(list(products)).equals(List.of("Organic Cotton T-Shirt")));
        list(products).getChildAt(0).performClick();
        Intent page = shadowOf(products).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), page.getComponent().getClassName());
        // The product id travels to the detail page as a String extra.
        assertEquals("1001", page.getStringExtra("id"));

        // a top category's link, its id a String and no title: the products of the type of that id
        Activity tea = start(ProductsActivity.class, new Intent("ixdelin.action.goto", Uri.parse("ixdelinapp://module.product.category")).putExtra("id", "3"));
        // With no title extra, the toolbar falls back to a title built from the id, here "Category
        // 3".
        assertEquals("Category 3", ((Toolbar) tea.findViewById(R.id.toolbar)).getTitle());
        // The size check plus containsAll compares the rows as a set, so their order is not part
        // of the contract.
        TestSupport.waitFor(() -> titles(list(tea)).size() == 3);
        assertTrue(titles(list(tea)).containsAll(List.of("West Lake Longjing Tea 250g", "Oolong Tea Gift Box", "Ceramic Teapot")));
    }

    @Test
    public void aCategoryLinkWithSecondCategoriesShowsThemAndACellListsItsProducts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ModuleRouter.handleUrl(host, "http://www.mallapp.example/product/category/1"));
        // The routed screen is started later, not within handleUrl, hence polling
        // peekNextStartedActivity before consuming the intent with getNextStartedActivity.
        TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals("ixdelinapp://module.product.second.category", link.getDataString());
        Activity clothing = start(SecondCategoryActivity.class, link);
        // the banner row and the 17 shown second categories
        RecyclerView grid = list(clothing);
        // Requires both the count and a pager in row 0, so the wait ends only once the banner
        // header is bound, not whenever 18 rows happen to show.
        TestSupport.waitFor(() -> grid.getChildCount() == 18 && grid.getChildAt(0).findViewById(R.id.head_view_pager) != null);
        // Index 2 is the second category cell: row 0 is the banner row and row 1 the first cell.
        assertEquals("Jackets", ((TextView) grid.getChildAt(2).findViewById(R.id.category_name)).getText().toString());
        grid.getChildAt(2).performClick();
        Activity jackets = start(ProductsActivity.class, shadowOf(clothing).getNextStartedActivity());
        TestSupport.waitFor(() -> titles(list(jackets)).equals(List.of("Down Jacket")));
    }

    @Test
    public void searchesTheLinksWordsThenTypedOnes() {
        // The search words arrive in the search extra of a routed link.
        Intent link = new Intent("ixdelin.action.goto", Uri.parse("ixdelinapp://module.product.search")).putExtra("search", "tea");
        Activity search = start(SearchActivity.class, link);
        // The link's words are copied into the field before any typed search runs.
        assertEquals("tea", ((EditText) search.findViewById(R.id.search_input)).getText().toString());
        TestSupport.waitFor(() -> titles(list(search)).size() == 3);
        assertTrue(titles(list(search)).containsAll(List.of("West Lake Longjing Tea 250g", "Oolong Tea Gift Box", "Ceramic Teapot")));

        ((EditText) search.findViewById(R.id.search_input)).setText("IRON cast");
        search.findViewById(R.id.search_button).performClick();
        // "IRON cast" still yields only the skillet, so the test pins that matching ignores case
        // and word order.
        TestSupport.waitFor(() -> titles(list(search)).equals(List.of("Cast Iron Skillet 26cm")));

        // the keyboard's Search key searches as the button does
        EditText field = (EditText) search.findViewById(R.id.search_input);
        field.setText("cotton shirt");
        // Calls the field's editor action directly with IME_ACTION_SEARCH, the same path a press
        // of the keyboard's Search key takes.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> titles(list(search)).equals(List.of("Organic Cotton T-Shirt")));
    }

    @Test
    public void anEmptyFieldSearchesNothing() throws InterruptedException {
        // Built without an intent, so the field starts empty.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_button).performClick();
        ((EditText) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // time for a reply, were a request sent
        Thread.sleep(300);
        // Runs whatever the two triggers posted to the main looper before the list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list(search).getChildCount());
        // The server log is the proof: neither trigger sent a request whose text contains
        // "products".
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("products")));
    }
}
