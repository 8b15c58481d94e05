/*
 * A plain Gson model read by getters; Gson fills the private fields by their @SerializedName keys,
 * two of which differ from the field names.
 */
package com.ixdelin.mobile.module.account.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order of the signed-in member, as the server's orders route sends it.
 */
public class Order {

    @SerializedName("id")
    private String id;
    @SerializedName("billNum")
    private String billNum;
    /**
     * The JSON key payType fills a field named payMethod.
     */
    @SerializedName("payType")
    private int payMethod;
    @SerializedName("mallId")
    private String mallId;
    /**
     * The JSON key status fills orderStatus.
     */
    @SerializedName("status")
    private int orderStatus;
    @SerializedName("createdAt")
    private long createdAt;
    /**
     * Gson leaves this null when the reply has no items key.
     */
    @SerializedName("items")
    private List<Item> items;

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getMallId() {
        return mallId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public List<Item> getItems() {
        return items;
    }
}
