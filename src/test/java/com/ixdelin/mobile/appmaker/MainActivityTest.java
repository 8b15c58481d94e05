/*
 * Drives the main screen end to end against the test backend. The server, the databases folder and
 * the signed-in session are set up before the activity is built, because setup already creates the
 * address database file and the tabs load their content from the server. The first test walks the
 * four tabs in order and waits on the main looper for each list to fill. It then opens the More
 * entry and recreates the activity to check that the tab pages are reused. The second test
 * captures standard output while the run command prints its first screen.
 */
package com.ixdelin.mobile.appmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.common.helpers.AddressDatabase;
import com.kzt.pj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import host.RunApp;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void modulesAsTabsWithMoreHoldingTheRest() {
        TestSupport.startServer();
        TestSupport.createDatabaseDir();
        TestSupport.signIn("tok-lilei-0001", "10001", "Li Lei");
        // setup() runs create, start and resume, so the tab bar is already inflated when it is
        // read below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // This is checked right after setup, so the file must exist by then; that only works if
        // createDatabaseDir made its folder first.
        assertTrue(new File(AddressDatabase.dbDirectory, AddressDatabase.dbName).exists());
        LinearLayout tabs = activity.findViewById(R.id.main_tabs);
        // The tab order is fixed: Home, Orders, Categories, More, each a TextView child of the
        // bar.
        assertEquals(4, tabs.getChildCount());
        assertEquals("Home", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Orders", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Categories", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals("More", ((TextView) tabs.getChildAt(3)).getText().toString());

        // the home tab shows the server's products
        assertTrue(tabs.getChildAt(0).isSelected());
        RecyclerView home = activity.findViewById(R.id.product_module_recyclerview);
        // waitFor idles the main looper between checks, which is what lets a reply from another
        // thread reach the list; it fails once its tries run out.
        TestSupport.waitFor(() -> home.getChildCount() > 1);

        // the order tab shows the member's orders from the server
        tabs.getChildAt(1).performClick();
        ListView orders = activity.findViewById(R.id.my_order_list);
        // The adapter is read directly, so rows not laid out on screen count toward the ten.
        TestSupport.waitFor(() -> orders.getAdapter().getCount() > 10);

        // the category tab shows the types
        tabs.getChildAt(2).performClick();
        assertTrue(tabs.getChildAt(2).isSelected());
        ListView types = activity.findViewById(R.id.type_module_types_listview);
        // The adapter is null until the category page sets it, hence the null check before
        // counting.
        TestSupport.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        assertTrue(types.isShown());
        // Only the selected tab's page is visible; the other two pages stay in the layout but
        // hidden.
        assertTrue(!orders.isShown() && !home.isShown());

        // More lists the custom module and opens its page
        tabs.getChildAt(3).performClick();
        ListView more = activity.findViewById(R.id.listview);
        // Exactly one module is left for More to list.
        assertEquals(1, more.getAdapter().getCount());
        // The row is built from the adapter rather than taken from the list, so the click does not
        // depend on the list having laid out its children.
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomPageActivity.class.getName(), page.getComponent().getClassName());
        // The module's content URL reaches the page screen as its content extra.
        assertEquals("http://www.mallapp.example/help.html", page.getStringExtra("content"));

        // made again, as after a rotation, each tab keeps one page, and the open one shows
        activity = controller.recreate().get();
        // Four fragments after recreation means the restored pages were reused rather than added
        // again beside new copies.
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());
        ((LinearLayout) activity.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        assertTrue(activity.findViewById(R.id.type_module_types_listview).isShown());
        assertTrue(!activity.findViewById(R.id.product_module_recyclerview).isShown());
    }

    @Test
    public void runCommandPrintsTheFirstScreen() throws Exception {
        // The real stream is kept so the finally block can restore it; otherwise a failure in
        // show() would leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new RunApp.Screen().show();
        } finally {
            System.setOut(out);
        }
        String screen = printed.toString("UTF-8");
        // The whole capture is the assertion message, so a failure shows what was printed; the
        // brackets mark the selected tab.
        assertTrue(screen, screen.contains("tabs:  [Home]  Orders  Categories  More"));
    }
}
