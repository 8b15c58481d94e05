package com.ixdelin.mobile.module.product.models;

/**
 * A member's voucher: it takes fee off an order whose goods cost minPrice or more. Money is in
 * cents.
 */
public class Voucher {
    private String id;
    private long fee;
    /**
     * The voucher applies when the goods cost at least minPrice. With fee 500 and minPrice 5000, a
     * 50-yuan order gets 5 yuan off.
     */
    private long minPrice;

    public String getId() {
        return id;
    }

    public long getFee() {
        return fee;
    }

    public long getMinPrice() {
        return minPrice;
    }
}
