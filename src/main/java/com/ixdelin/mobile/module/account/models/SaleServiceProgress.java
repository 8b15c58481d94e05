package com.ixdelin.mobile.module.account.models;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * One after-sale request and how far it has come: 1 and 4 waiting, 2 refused, 3 accepted.
 */
public class SaleServiceProgress implements Serializable {

    @c(a = "applyNumber")
    private String applyNumber;
    @c(a = "billNum")
    private String billNum;
    @c(a = "applyProgress")
    private int applyProgress;
    @c(a = "productInfo")
    private Item productInfo;
    @c(a = "createdAt")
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
