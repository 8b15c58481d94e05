package com.ixdelin.mobile.module.product.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cart kept in the private "cart" preferences under "items" (JSON {"items": [...]}, as
 * the order module's CartStore writes it) and tells its listeners whenever that entry changes,
 * whoever changed it.
 */
public class CartManager {

    public interface CartListener {
        void onCartChanged();
    }

    private static CartManager instance;
    /**
     * Gson is shared; it is safe to use from several threads at once.
     */
    private static Gson gson = new Gson();
    private SharedPreferences preferences;
    private List<CartListener> listeners = new ArrayList<>();

    /**
     * Kept in a field: preferences hold their change listeners weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Other keys in the same preferences do not reach the listeners.
            if ("items".equals(key)) {
                // Listeners are called from a copy, so one may add or remove itself inside
                // onCartChanged without a ConcurrentModificationException.
                for (CartListener listener : new ArrayList<>(listeners)) {
                    listener.onCartChanged();
                }
            }
        }
    };

    private CartManager(Context context) {
        // The application context is kept, so the singleton never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("cart", Context.MODE_PRIVATE);
        // This is registered once, for the life of the singleton. Changes are reported on the main
        // thread.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public static CartManager getInstance(Context context) {
        if (instance == null) {
            instance = new CartManager(context);
        }
        return instance;
    }

    public void addListener(CartListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CartListener listener) {
        listeners.remove(listener);
    }

    /**
     * The products in the cart; null when nothing was ever put in it. A line without a freight
     * template (the order module writes none) gets an empty freightId, as the order confirmation
     * groups by it.
     */
    public List<ProductData> getCartItems() {
        // A missing entry reads as null, and Gson returns null for null text, so an empty
        // preference gives null, not an empty list.
        CartItems items = gson.fromJson(preferences.getString("items", null), CartItems.class);
        if (items == null) {
            return null;
        }
        // Only the objects just parsed are changed. The stored JSON keeps its null freightIds.
        for (ProductData item : items.items) {
            if (item.getFreightId() == null) {
                item.setFreightId("");
            }
        }
        return items.items;
    }

    private static class CartItems {
        /**
         * The field name must stay "items", as it matches the JSON key.
         */
        private List<ProductData> items;
    }
}
