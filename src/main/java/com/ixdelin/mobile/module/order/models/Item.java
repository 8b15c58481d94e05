/*
 * Gson-mapped line of an order: one product with its count, price, display title and cover image,
 * an optional custom attribute key/info pair, a group id and a categories string. Each field
 * carries an @SerializedName equal to its own name, so the JSON keys are pinned and renaming a
 * Java field won't change the keys that are read or written. The getters and setters only store
 * and return values, with no checks; Order keeps a list of these in its items field.
 */
package com.ixdelin.mobile.module.order.models;

import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("productId")
    private int productId;
    @SerializedName("count")
    private int count;
    /**
     * A long, so sums past the int range still fit; this class applies no scaling or currency to
     * it.
     */
    @SerializedName("price")
    private long price;
    @SerializedName("title")
    private String title;
    @SerializedName("coverIcon")
    private String coverIcon;
    @SerializedName("customAttrKey")
    private String customAttrKey;
    @SerializedName("customAttrInfo")
    private String customAttrInfo;
    /**
     * Read from "groupId"; a missing key leaves it at 0, since Gson keeps the default for absent
     * fields.
     */
    @SerializedName("groupId")
    private int groupId;
    @SerializedName("categories")
    private String categories;

    public String getCategories() {
        return categories;
    }

    public int getCount() {
        return count;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getCustomAttrInfo() {
        return customAttrInfo;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public int getGroupId() {
        return groupId;
    }

    public long getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverIcon(String coverIcon) {
        this.coverIcon = coverIcon;
    }

    public void setCustomAttrInfo(String customAttrInfo) {
        this.customAttrInfo = customAttrInfo;
    }

    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints categories first, ahead of the declared field order, then the other eight fields;
     * strings are quoted, and a null shows as null inside the quotes.
     */
    @Override
    public String toString() {
        return "Item{" +
                "categories='" + categories + '\'' +
                ", productId=" + productId +
                ", count=" + count +
                ", price=" + price +
                ", title='" + title + '\'' +
                ", coverIcon='" + coverIcon + '\'' +
                ", customAttrKey='" + customAttrKey + '\'' +
                ", customAttrInfo='" + customAttrInfo + '\'' +
                ", groupId=" + groupId +
                '}';
    }
}
