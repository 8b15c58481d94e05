package com.ixdelin.mobile.module.account.models;

import com.google.a.a.c;

import java.util.List;

/**
 * An order of the signed-in member, as the server's orders route sends it.
 */
public class Order {

    @c(a = "id")
    private String id;
    @c(a = "billNum")
    private String billNum;
    @c(a = "payType")
    private int payMethod;
    @c(a = "mallId")
    private String mallId;
    @c(a = "status")
    private int orderStatus;
    @c(a = "createdAt")
    private long createdAt;
    @c(a = "items")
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
