package com.ixdelin.mobile.module.product.models;

import java.util.List;

/**
 * One group of a group purchase: status 1 waiting for people, 2 succeeded, 3 failed. A waiting
 * group fails groupTimeInterval minutes after createdAt; currentSystemTime is the server's clock.
 */
public class GroupPurchase {
    private String productIcon;
    private String productTitle;
    private int groupPerson;
    private long groupPrice;
    private int status;
    private long createdAt;
    /**
     * A waiting group ends at createdAt plus groupTimeInterval minutes. Its time left is measured
     * against currentSystemTime, so the device's own clock does not shift it.
     */
    private long groupTimeInterval;
    /**
     * This is the server's time when the reply was made, not the time of reading. It grows stale
     * the longer the object is kept.
     */
    private long currentSystemTime;
    private List<Partaker> partakers;

    /**
     * A member of the group; the first one started it.
     */
    public static class Partaker {
        private String memberIcon;
        private String memberNick;
        private long createdAt;

        public String getMemberIcon() {
            return memberIcon;
        }

        public String getMemberNick() {
            return memberNick;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public int getGroupPerson() {
        return groupPerson;
    }

    public long getGroupPrice() {
        return groupPrice;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The status can be changed on the device, using the same codes 1, 2 and 3.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getGroupTimeInterval() {
        return groupTimeInterval;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public List<Partaker> getPartakers() {
        return partakers;
    }
}
