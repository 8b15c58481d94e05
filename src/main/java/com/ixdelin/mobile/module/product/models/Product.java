package com.ixdelin.mobile.module.product.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as lists show it. Prices are in cents and times in milliseconds. A panic (flash sale,
 * promotionType 0) runs from panicBegin to panicEnd at panicPrice while panicCount is left; a
 * group promotion (promotionType 1) runs from groupBegin to groupEnd, measured by serverTime.
 * Its page shows its pictures; ordering needs its freight template (none without freightId) and
 * whether it is posted.
 */
public class Product {
    private String id;
    private String title;
    private String coverIcon;
    /**
     * The plain price in cents, used whenever the panic is not running.
     */
    private long price;
    private boolean panicSwitch;
    private int promotionType;
    private int panicStatus;
    private int panicCount;
    private long panicBegin;
    private long panicEnd;
    private long panicPrice;
    private long groupBegin;
    private long groupEnd;
    /**
     * The server's time when the reply was made. The group promotion's window is measured by it.
     */
    private long serverTime;
    private List<GroupMem> groupMems;
    private ArrayList<String> pictures;
    /**
     * null when the product has no freight template. ProductData turns that into "".
     */
    private String freightId;
    private boolean needPost;

    /**
     * A member already in one of the product's groups.
     */
    public static class GroupMem {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public long getPrice() {
        return price;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    /**
     * Setting 2 marks the panic as ended on the device. isPanicRunning is then false even while
     * the clock is still inside the window.
     */
    public void setPanicStatus(int panicStatus) {
        this.panicStatus = panicStatus;
    }

    public int getPanicCount() {
        return panicCount;
    }

    public long getPanicBegin() {
        return panicBegin;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    /**
     * Whether the panic runs now, so the product sells at panicPrice: switched on, a flash sale not
     * ended (panicStatus 2), pieces left, and the clock between panicBegin and panicEnd.
     */
    public boolean isPanicRunning() {
        // Unlike the group promotion, the panic window is measured on the device's clock, not on
        // serverTime.
        long now = System.currentTimeMillis();
        // The start is inclusive and the end exclusive. With panicBegin 1000 and panicEnd 2000,
        // the panic runs at 1000 and not at 2000.
        return panicSwitch && promotionType == 0 && panicStatus != 2 && panicCount > 0 && panicBegin <= now && now < panicEnd;
    }

    public long getGroupBegin() {
        return groupBegin;
    }

    public long getGroupEnd() {
        return groupEnd;
    }

    public long getServerTime() {
        return serverTime;
    }

    public List<GroupMem> getGroupMems() {
        return groupMems;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public String getFreightId() {
        return freightId;
    }

    public boolean isNeedPost() {
        return needPost;
    }
}
