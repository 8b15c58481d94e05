/*
 * A Serializable Gson model, so a whole request, with its Item, can travel as an intent extra.
 */
package com.ixdelin.mobile.module.account.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One after-sale request and how far it has come: 1 and 4 waiting, 2 refused, 3 accepted.
 */
public class SaleServiceProgress implements Serializable {

    @SerializedName("applyNumber")
    private String applyNumber;
    @SerializedName("billNum")
    private String billNum;
    /**
     * One of the progress codes listed above; the detail screen passes it to
     * AfterSaleProgressAdapter.showState.
     */
    @SerializedName("applyProgress")
    private int applyProgress;
    /**
     * An Item, which is Serializable too; that lets the whole object go into an intent extra.
     */
    @SerializedName("productInfo")
    private Item productInfo;
    @SerializedName("createdAt")
    private long createdAt;

    public String getApplyNumber() {
        return applyNumber;
    }

    public String getBillNum() {
        return billNum;
    }

    public int getApplyProgress() {
        return applyProgress;
    }

    public Item getProductInfo() {
        return productInfo;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
