package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * The server's prices for an order, one ItemsResult per freight group in the order of the request.
 * Money is in cents.
 */
public class OrderFee {
    /**
     * The order matches the request: itemsResult.get(i) answers the i-th ReqOrderFee sent.
     */
    private List<ItemsResult> itemsResult;
    /** The member's points, and how many points make one yuan. */
    private int totalIntegral;
    /**
     * Points turn into cents as points * 100 / integralForOneYuan. For example, 250 points at 100
     * per yuan are worth 250 cents.
     */
    private int integralForOneYuan;

    public static class ItemsResult {
        /** Points used on the group (integral switch on), and the most that could be used. */
        private int maxIntegral;
        private int availableIntegral;
        /** Balance used on the group (balance switch on). */
        private long maxBalance;
        /**
         * The number of the member's vouchers that fit this group.
         */
        private int availableVoucherCount;
        /** What the group's voucher takes off. */
        private long maxVoucherFee;
        /** What is left to pay for the group, freight included. */
        private long realPrice;
        /**
         * freightFee is already counted in realPrice, so adding the two would charge the freight
         * twice.
         */
        private long freightFee;

        public int getMaxIntegral() {
            return maxIntegral;
        }

        public int getAvailableIntegral() {
            return availableIntegral;
        }

        public long getMaxBalance() {
            return maxBalance;
        }

        public int getAvailableVoucherCount() {
            return availableVoucherCount;
        }

        public long getMaxVoucherFee() {
            return maxVoucherFee;
        }

        public long getRealPrice() {
            return realPrice;
        }

        public long getFreightFee() {
            return freightFee;
        }
    }

    public List<ItemsResult> getItemsResult() {
        return itemsResult;
    }

    public void setItemsResult(List<ItemsResult> itemsResult) {
        this.itemsResult = itemsResult;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public int getIntegralForOneYuan() {
        return integralForOneYuan;
    }
}
