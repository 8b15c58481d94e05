/*
 * Keeps the shopping cart in the private "cart" SharedPreferences file as one Gson-serialized
 * CartItems object under the key "items". Every change reads the whole list with load, edits it in
 * memory and writes the whole list back with save, which commits synchronously. Entries are
 * matched by ProductData.equals, so adding an equal product merges counts instead of creating a
 * duplicate entry.
 */
package com.ixdelin.mobile.module.order.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.util.ArrayList;
import java.util.List;

public class CartStore {
    private static CartStore instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static Gson gson = new Gson();
    private Context context;

    private CartStore(Context context){
        this.context = context;
        preferences = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first caller's context is kept for the life of the instance; later calls ignore their
     * argument.
     */
    public static CartStore getInstance(Context context){
        if (instance == null){
            instance = new CartStore(context);
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored under key, and throws IllegalArgumentException when the
     * stored JSON cannot be read as clazz.
     */
    private <T> T load(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);

        T t = null;
        if (json != null) {
            try {
                t = gson.fromJson(json, clazz);
            } catch (Exception e) {
                throw new IllegalArgumentException("Object storaged with key " + key + " is instanceof other class");
            }
        }

        return t;
    }

    private void commit() {
        // commit writes to disk on the calling thread and its boolean result is ignored, so a
        // failed write is not reported.
        editor.commit();
    }

    private void save(String key, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("object is null");
        }
        if (key.equals("") || key == null) {
            throw new IllegalArgumentException("key is empty or null");
        }

        editor.putString(key, gson.toJson(value));
        commit();
    }

    public boolean updateItem(ProductData productData){
        boolean isSuccess = false;
        // Nothing is written when the cart has never been saved; otherwise the list is saved back
        // even when no entry matched, and only the first equal entry is updated.
        CartItems items = load("items", CartItems.class);
        if (items != null){
            for (ProductData stored : items.getItems()){
                if (stored.equals(productData)){
                    stored.setId(productData.getId());
                    stored.setCount(productData.getCount());
                    stored.setImageUrl(productData.getImageUrl());
                    stored.setPrice(productData.getPrice());
                    stored.setTitle(productData.getTitle());
                    stored.setOriginalPrice(productData.getOriginalPrice());
                    stored.setValid(productData.isValid());
                    stored.setStock(productData.getStock());
                    stored.setStockControl(productData.getStockControl());
                    stored.setCustomAttrKey(productData.getCustomAttrKey());
                    stored.setIntegralExchangePermit(productData.isIntegralExchangePermit());
                    stored.setIntegralExchangeScale(productData.getIntegralExchangeScale());
                    stored.setAttrContent(productData.getAttrContent());
                    stored.setLabel(productData.getLabel());
                    stored.setChecked(productData.isChecked());
                    isSuccess = true;
                    break;
                }
            }
            save("items", items);
        }
        return isSuccess;
    }

    public boolean addItem(ProductData item) {
        CartItems items = load("items", CartItems.class);
        if (items == null){
            List<ProductData> data = new ArrayList<>();
            items = new CartItems();
            items.setItems(data);
        }
        // contains and indexOf both use ProductData.equals, so they find the same entry.
        if (!items.getItems().contains(item)){
            items.getItems().add(item);
            save("items", items);
            return true;
        }else{
            // Already in the cart: add the counts and update the stored entry
            ProductData productData = items.getItems().get(items.getItems().indexOf(item));
            // The passed-in item is changed: with 2 stored and 3 added, the item's count becomes
            // 5, and updateItem then copies all its fields, count 5 included, onto the stored
            // entry.
            item.setCount(productData.getCount()+ item.getCount());
            updateItem(item);
            // false means the product was merged into an existing entry, not that the write
            // failed.
            return false;
        }
    }

    public class CartItems{
        private List<ProductData> items;

        public List<ProductData> getItems() {
            return items;
        }

        public void setItems(List<ProductData> items) {
            this.items = items;
        }

    }

}
