/*
 * Holds one product line as a Serializable value object. Gson fills each field from the JSON key
 * named in its @SerializedName, and the getters and setters pass values through unchanged. No
 * quantity or price is derived here. toString prints a subset of the fields.
 */
package com.ixdelin.mobile.module.product.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Item implements Serializable {
    @SerializedName("categories")
    private String categories;
    @SerializedName("count")
    private int count;
    @SerializedName("coverIcon")
    private String coverIcon;
    @SerializedName("customAttrInfo")
    private String customAttrInfo;
    @SerializedName("customAttrKey")
    private String customAttrKey;
    @SerializedName("groupId")
    private int groupId;
    /**
     * price is a long while count is an int. No total is computed from the two in this class.
     */
    @SerializedName("price")
    private long price;
    @SerializedName("panic")
    private boolean panic;
    @SerializedName("productId")
    private int productId;
    @SerializedName("title")
    private String title;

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

    public boolean isPanic() {
        return panic;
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

    public void setPanic(boolean panic) {
        this.panic = panic;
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

    @Override
    public String toString() {
        // categories and groupId are left out of this output. panic is printed between single
        // quotes, in the same way as the string fields.
        return "Item{" +
                "productId=" + productId +
                ", count=" + count +
                ", price=" + price +
                ", title='" + title + '\'' +
                ", coverIcon='" + coverIcon + '\'' +
                ", customAttrKey='" + customAttrKey + '\'' +
                ", customAttrInfo='" + customAttrInfo + '\'' +
                ", panic='" + panic + '\'' +
                '}';
    }
}
