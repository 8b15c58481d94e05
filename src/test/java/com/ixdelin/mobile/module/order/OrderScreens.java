package com.ixdelin.mobile.module.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.order.activities.OrderActivity;
import com.ixdelin.mobile.module.order.fragments.OrderFragment;
import com.ixdelin.mobile.module.order.models.Order;
import com.ixdelin.mobile.module.order.api.ExpressClient;
import com.maxleap.MLAnalytics2;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * What the order screens' tests share: the member of the data signed in, the screen a test's
 * screen starts for a result run and answered, dialogs confirmed, events read back.
 */
public final class OrderScreens {

    /**
     * Static helpers only, never instantiated.
     */
    private OrderScreens() {
    }

    /** The backend with fresh data (express route included), Li Lei signed in, no events yet, a fresh cart. */
    public static BackendServer signedIn() {
        BackendServer server = TestSupport.startServer();
        TestSupport.signIn("tok-lilei-0001", "10001", "Li Lei");
        TestSupport.createDatabaseDir();
        // Points the express client at the test backend. The property must be set before a screen
        // reads it.
        System.setProperty(ExpressClient.BASE_URL_PROPERTY, server.baseUrl());
        MLAnalytics2.clearLoggedEvents();
        TestSupport.resetCart();
        return server;
    }

    /** Runs the screen that host started for a result, then hands its answer back to host. */
    public static Intent answer(Activity host) throws ClassNotFoundException {
        // Builds the started screen from the very intent it was started with. It runs that screen
        // through setup, then passes its result code and data back to host. The intent is returned
        // so callers can check its extras.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Fails fast if the started component is not an Activity.
        Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        ShadowActivity answered = shadowOf(Robolectric.buildActivity(screen, started.intent).setup().get());
        shadowOf(host).receiveResult(started.intent, answered.getResultCode(), answered.getResultIntent());
        return started.intent;
    }

    /** The list of the orders page on show. */
    public static ListView list(OrderActivity activity) {
        // Assumes the orders fragment is the activity's first fragment.
        OrderFragment orders = (OrderFragment) activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : orders.getChildFragmentManager().getFragments()) {
            // Among the pager's pages, the visible hint marks the one on show. A page without a
            // view has not been created yet.
            if (page.getUserVisibleHint() && page.getView() != null) {
                return page.getView().findViewById(R.id.my_order_list);
            }
        }
        return null;
    }

    /** Taps tab i and waits for its first page of orders. */
    public static ListView tab(OrderActivity activity, int i) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getChildAt(i).performClick();
        // Waits for at least one order, so a tab with no orders only ends when the wait times out.
        TestSupport.waitFor(() -> list(activity) != null && !shown(list(activity)).isEmpty());
        return list(activity);
    }

    public static List<Order> shown(ListView list) {
        List<Order> orders = new ArrayList<>();
        // Footer rows (not orders) are left out; this assumes footers sit after the items.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            orders.add((Order) list.getItemAtPosition(i));
        }
        return orders;
    }

    /** Taps the given button of the dialog on screen. */
    public static void confirm(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so the click handler and anything it posts have run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void confirm() {
        confirm(DialogInterface.BUTTON_POSITIVE);
    }

    /** The events of that name that reached the analytics service, oldest first. */
    public static List<MLAnalytics2.Event> events(String name) {
        List<MLAnalytics2.Event> found = new ArrayList<>();
        for (MLAnalytics2.Event event : MLAnalytics2.getLoggedEvents()) {
            // Every logged event must have a name, or this throws.
            if (event.getName().equals(name)) {
                found.add(event);
            }
        }
        return found;
    }
}
