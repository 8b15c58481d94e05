/*
 * Checks how the module router turns a URL into a started screen, using a Robolectric activity as
 * the context and reading each started intent back through its shadow. Most cases go through
 * route, which asserts that handleUrl claimed the URL and then takes the started intent; URLs the
 * router declines are checked with assertFalse on handleUrl directly. Separate tests cover routes
 * settled without the backend, member paths gated on sign-in, intent: links resolved through the
 * package manager, and category routes that wait on the test backend, plus the module list built
 * from the app's configuration.
 */
package com.ixdelin.mobile.module.common.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.common.activities.SignInActivity;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModuleRouterTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity and
     * started intents never carry over between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowActivity shadowActivity = shadowOf(activity);

    /**
     * Fails with the URL as the message when handleUrl returns false; otherwise consumes one
     * started intent from the shadow, so a later call does not see it again, and returns null if
     * nothing was started.
     */
    private Intent route(String url) {
        assertTrue(url, ModuleRouter.handleUrl(activity, url));
        return shadowActivity.getNextStartedActivity();
    }

    private static String link(String route) {
        return "ixdelinapp://module." + route;
    }

    @Test
    public void buildModules() {
        // The expected string fixes both the order buildModules returns and the number each
        // module's toString shows beside its name.
        ArrayList<Module> modules = ModuleRouter.buildModules(activity);
        assertEquals("[product(0), order(1), help(1000), pcategory(2)]", modules.toString());
        assertEquals(R.mipmap.btn_order_normal, modules.get(1).getDrawableResID());
        assertEquals("com.ixdelin.mobile.module.order.fragments.OrderFragment", modules.get(1).getFragmentClassFullName());
        // The cast fails with ClassCastException if the third module is not built as a
        // CustomModule.
        CustomModule help = (CustomModule) modules.get(2);
        assertEquals(R.mipmap.btn_custom_normal, help.getDrawableResID());
        assertEquals("http://www.mallapp.example/help.html", help.getContent());
        assertEquals(CustomPageActivity.class.getName(), help.getActivityClassFullName());
        // One assertion covers both flags: it passes only when neither need-identify nor hide-bar
        // is set.
        assertFalse(help.isNeedIdentify() || help.isHideBar());
    }

    @Test
    public void routesWithoutTheServer() {
        // A tel: URL becomes a dial intent without any sign-in or backend call.
        Intent dial = route("tel:4008001234");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The last path segment "42" travels as the string extra "id", next to the app's goto
        // action.
        Intent product = route("http://www.mallapp.example/product/42");
        assertEquals(link("product.detail"), product.getDataString());
        assertEquals("ixdelin.action.goto", product.getAction());
        assertEquals("42", product.getStringExtra("id"));
        assertEquals(link("product.search"), route("http://www.mallapp.example/product/search").getDataString());
        assertEquals(link("business.shop"), route("http://www.mallapp.example/mall/7").getDataString());
        assertEquals(link("shop.detail"), route("http://www.mallapp.example/shop/3").getDataString());
        // The two reservation paths differ only in the mallId extra: absent for /reservation/5,
        // "fakeId" for /mreservation/5.
        assertNull(route("http://www.mallapp.example/reservation/5").getStringExtra("mallId"));
        assertEquals("fakeId", route("http://www.mallapp.example/mreservation/5").getStringExtra("mallId"));
        // one segment: the module's own screen, with the module's extras
        Intent custom = route("http://www.mallapp.example/help");
        // A path of one segment that names a module opens that module's own activity, carrying its
        // content URL in the extras.
        assertEquals(CustomPageActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals("http://www.mallapp.example/help.html", custom.getStringExtra("content"));
        // Only the presence of need_identify is checked, not its value.
        assertTrue(custom.hasExtra("need_identify"));
        // other hosts are left to the caller
        assertFalse(ModuleRouter.handleUrl(activity, "http://example.com/product/42"));
        // Five segments on the app host match no route, so handleUrl returns false just as for the
        // foreign host.
        assertFalse(ModuleRouter.handleUrl(activity, "http://www.mallapp.example/a/b/c/d/e"));
    }

    @Test
    public void memberPathsNeedSignIn() {
        // With all-null credentials both the member path and the forum post path start
        // SignInActivity instead of their screens.
        TestSupport.signIn(null, null, null);
        assertEquals(SignInActivity.class.getName(), route("http://www.mallapp.example/member/balance").getComponent().getClassName());
        assertEquals(SignInActivity.class.getName(), route("http://www.mallapp.example/forum/post/9").getComponent().getClassName());
        TestSupport.signIn("tok-lilei-0001", "10001", "Li Lei");
        // After a sign-in the same member path reaches its screen, with the balance action and the
        // account.mybalance link.
        Intent balance = route("http://www.mallapp.example/member/balance");
        assertEquals("ixdelin.action.balance", balance.getAction());
        assertEquals(link("account.mybalance"), balance.getDataString());
        Intent reserve = route("http://www.mallapp.example/member/m/reserve");
        assertEquals(link("account.mreserve"), reserve.getDataString());
        assertEquals("fakeId", reserve.getStringExtra("mallId"));
        assertEquals(link("account.order"), route("http://www.mallapp.example/member/order").getDataString());
        // modules that are off have no account page
        assertFalse(ModuleRouter.handleUrl(activity, "http://www.mallapp.example/member/forum"));
        // The forum post path still routes when signed in, passing the last segment as the string
        // extra postId, while /member/forum above is declined.
        assertEquals("9", route("http://www.mallapp.example/forum/post/9").getStringExtra("postId"));
    }

    @Test
    public void intentLinksOpenWhatResolvesThemOrTheStore() {
        // Registers a resolver for the market details link of com.example.maps only, so any other
        // package's market link resolves to nothing.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.maps")), market);
        // Nothing is registered for the geo intent itself, so the router starts the market details
        // link of the package named in the intent: URL.
        Intent store = route("intent://place/1#Intent;scheme=geo;package=com.example.maps;end");
        assertEquals("market://details?id=com.example.maps", store.getDataString());
        // For this package neither the intent nor its market link resolves, so handleUrl returns
        // false.
        assertFalse(ModuleRouter.handleUrl(activity, "intent://x#Intent;scheme=geo;package=com.example.none;end"));
    }

    @Test
    public void categoryRoutesAskTheServer() {
        // These routes start their screen only after a backend answer, so handleUrl's result goes
        // unchecked and waitForStart polls for the intent.
        TestSupport.startServer();
        ModuleRouter.handleUrl(activity, "http://www.mallapp.example/mall/a/b/1");
        Intent second = waitForStart();
        assertEquals(link("business.second.category"), second.getDataString());
        // Here the id arrives as an int extra, unlike the string ids of the routes settled without
        // the backend.
        assertEquals(1, second.getIntExtra("id", 0));
        ModuleRouter.handleUrl(activity, "http://www.mallapp.example/product/list/3");
        Intent plain = waitForStart();
        assertEquals(link("product.category"), plain.getDataString());
        assertEquals(3, plain.getIntExtra("id", 0));
        // Category 101 is known to the backend, so the intent carries the mall id, the category id
        // as a string and the category's name from the backend's data.
        ModuleRouter.handleUrl(activity, "http://www.mallapp.example/mall/list/101");
        Intent mall = waitForStart();
        assertEquals(link("business.platform.second.category"), mall.getDataString());
        assertEquals("mall-5a1f01", mall.getStringExtra("intent_key_mall_id"));
        assertEquals("101", mall.getStringExtra("intent_key_category_id"));
        assertEquals("Fresh Market", mall.getStringExtra("intent_key_category_name"));
        // a category the server lacks, and an id that is no number, fall back to the plain screen
        ModuleRouter.handleUrl(activity, "http://www.mallapp.example/mall/list/999");
        Intent missing = waitForStart();
        assertEquals(link("business.category"), missing.getDataString());
        assertTrue(missing.getBooleanExtra("from_shop", false));
        assertEquals("999", missing.getStringExtra("id"));
        // "tea" is no number, so route gets the intent right away: the plain category screen
        // starts without waiting on the backend.
        Intent notANumber = route("http://www.mallapp.example/product/list/tea");
        assertEquals(link("product.category"), notANumber.getDataString());
    }

    /**
     * Polls through TestSupport.waitFor until a started intent appears, keeping it in a
     * one-element array because the lambda can only capture effectively final locals.
     */
    private Intent waitForStart() {
        final Intent[] started = {null};
        TestSupport.waitFor(() -> (started[0] = shadowActivity.getNextStartedActivity()) != null);
        return started[0];
    }
}
