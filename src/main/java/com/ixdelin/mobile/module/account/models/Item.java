package com.ixdelin.mobile.module.account.models;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * One product of an order, with the state of its after-sale service.
 */
public class Item implements Serializable {

    @c(a = "productId")
    private int productId;
    @c(a = "coverIcon")
    private String coverIcon;
    @c(a = "title")
    private String title;
    @c(a = "count")
    private int count;
    /**
     * "0" and "2" allow a new after-sale request.
     */
    @c(a = "saleServiceStatus")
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
