/*
 * Serializable product entry carrying price, stock, attribute text and UI state (checked, valid)
 * together with a count. Its equality is what matters most: two entries are equal when their ids
 * match and their customAttrKey values match, so one product in two attribute variants stays
 * distinct in lists and hash sets. No other field, count and price included, takes part in equals
 * or hashCode. Setters only store values.
 */
package com.ixdelin.mobile.module.order.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public class ProductData implements Serializable {

    /**
     * No field is transient, so the checked and valid flags travel with the object through Java
     * serialization like the rest.
     */
    private String id;
    private String imageUrl;
    private String title;
    private long price;
    private int count;
    private long originalPrice;
    private boolean valid;
    private int stock;
    private int stockControl;
    private String customAttrKey;
    private String attrText;
    private String attrContent;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private String label;
    private boolean checked;

    /**
     * Uses an exact class check, not instanceof, so an instance of a subclass never equals a plain
     * ProductData.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ProductData that = (ProductData) obj;

        // TextUtils.isEmpty is true for null and for a zero-length string, so a null key and an
        // empty key compare as equal; for example, two entries with id "7" and keys null and ""
        // are equal.
        if (TextUtils.isEmpty(customAttrKey)) {
            // Symmetric with the branch below: an entry without a key equals only another entry
            // without one.
            return id.equals(that.id) && TextUtils.isEmpty(that.customAttrKey);
        }else {
            // Reached only when this key is non-empty; String.equals returns false for a null
            // argument, so an entry with id "7" and key "red" differs from one with id "7" and no
            // key.
            return id.equals(that.id) && customAttrKey.equals(that.customAttrKey);
        }
    }

    /**
     * By id alone, as equal entries always share their id.
     */
    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id instead of throwing; changing id while the object
        // sits in a hash-based collection leaves it in the wrong bucket.
        return Objects.hashCode(id);
    }

    public String getAttrContent() {
        return attrContent;
    }

    public String getAttrText() {
        return attrText;
    }

    public int getCount() {
        return count;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public String getLabel() {
        return label;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public long getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAttrContent(String attrContent) {
        this.attrContent = attrContent;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * count is outside equals and hashCode, so updating it in place keeps the entry matching the
     * same id and key.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Changes which entries this one equals, so set it before the entry goes into a collection
     * used for lookups.
     */
    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIntegralExchangePermit(boolean integralExchangePermit) {
        this.integralExchangePermit = integralExchangePermit;
    }

    public void setIntegralExchangeScale(int integralExchangeScale) {
        this.integralExchangeScale = integralExchangeScale;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setStockControl(int stockControl) {
        this.stockControl = stockControl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Prints all sixteen fields in their declared order, with strings quoted.
     */
    @Override
    public String toString() {
        return "ProductData{" +
                "id='" + id + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", price=" + price +
                ", count=" + count +
                ", originalPrice=" + originalPrice +
                ", valid=" + valid +
                ", stock=" + stock +
                ", stockControl=" + stockControl +
                ", customAttrKey='" + customAttrKey + '\'' +
                ", attrText='" + attrText + '\'' +
                ", attrContent='" + attrContent + '\'' +
                ", integralExchangePermit=" + integralExchangePermit +
                ", integralExchangeScale=" + integralExchangeScale +
                ", label='" + label + '\'' +
                ", checked=" + checked +
                '}';
    }
}
