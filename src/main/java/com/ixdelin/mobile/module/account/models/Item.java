package com.ixdelin.mobile.module.account.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product of an order, with the state of its after-sale service.
 */
public class Item implements Serializable {

    @SerializedName("productId")
    private int productId;
    @SerializedName("coverIcon")
    private String coverIcon;
    @SerializedName("title")
    private String title;
    @SerializedName("count")
    private int count;
    /**
     * "0" and "2" allow a new after-sale request.
     */
    @SerializedName("saleServiceStatus")
    private String saleServiceStatus;

    public int getProductId() {
        return productId;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getSaleServiceStatus() {
        return saleServiceStatus;
    }
}
