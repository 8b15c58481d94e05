package com.ixdelin.mobile.module.account.models;

import com.google.a.a.c;

/**
 * One entry of the member's balance history: what it was for ("01".."13"), when, and the amount
 * in hundredths.
 */
public class BalanceDetail {

    @c(a = "useType")
    private String useType;
    @c(a = "createdAt")
    private long createdAt;
    @c(a = "useBalance")
    private long useBalance;

    public String getUseType() {
        return useType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUseBalance() {
        return useBalance;
    }
}
