package com.ixdelin.mobile.module.account.models;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the member's balance history: what it was for ("01".."13"), when, and the amount
 * in hundredths.
 */
public class BalanceDetail {

    @SerializedName("useType")
    private String useType;
    @SerializedName("createdAt")
    private long createdAt;
    @SerializedName("useBalance")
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
