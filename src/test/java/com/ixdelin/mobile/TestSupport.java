package com.ixdelin.mobile;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.order.utils.CartStore;
import com.ixdelin.mobile.module.product.utils.CartManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests share: the backend stand-in, a signed-in session, and waiting for replies that
 * arrive from other threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in at the app's API address, with its data fresh from the files. */
    public static BackendServer startServer() {
        return BackendServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
    }

    /** Signs a member in as sign-in would: its session token, id and name in AccountManager's storage. */
    public static void signIn(String token, String userId, String userName) {
        // commit rather than apply, so the values are on disk before the next step of the test
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AccountManager.KEY_TOKEN, token)
                .putString(AccountManager.KEY_USER_ID, userId)
                .putString(AccountManager.KEY_USER_NAME, userName)
                .commit();
    }

    /** Makes the app's databases folder at the path a device has it (AddressDatabase opens its file there). */
    public static void createDatabaseDir() {
        // mkdirs also makes any missing parents, and does nothing when the folder is already
        // there.
        new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/databases").mkdirs();
    }

    /** A fresh cart reader and writer for this test's application, as on a fresh start of the app. */
    public static void resetCart() {
        try {
            // Both static instance fields are cleared, so the next use builds each of them afresh.
            // A renamed field ends the test with an AssertionError.
            for (Class<?> cart : new Class<?>[]{CartManager.class, CartStore.class}) {
                Field instance = cart.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 1000 rounds of a 10 ms sleep give the ten seconds, plus whatever time the looper takes
        // to idle.
        for (int i = 0; i < 1000; i++) {
            // Idle before each check, so callbacks that replies posted to the main thread have
            // run. A condition already true returns after one idle, without sleeping.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
