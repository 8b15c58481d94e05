/*
 * Holds what the fee request of one freight group carries: switches for balance and points, a
 * voucher id, a zone, an express code and a list of Items, each an ordered product with its count,
 * attribute key, panic flag and group id. Items can travel through a Parcel, written and read
 * field by field in one fixed order. clone gives a second request whose plain fields change on
 * their own while it still points at the same item list.
 */
package com.ixdelin.mobile.module.product.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The fee request of one freight group: its items, the zone it goes to, the express code chosen
 * (0 express, 1 EMS, 2 common post; -1 not deliverable, -10 free) and the voucher, integral and
 * balance choices.
 */
public class ReqOrderFee implements Cloneable {
    private boolean balanceSwitch;
    private boolean integralSwitch;
    private String voucherId;
    private int zoneCode;
    private int express;
    /**
     * The one field clone does not copy; an item added through a clone also shows here.
     */
    private ArrayList<Item> items;

    public static class Item implements Parcelable {
        private int productId;
        private int count;
        private String customAttrKey;
        private boolean panic;
        private int groupId;

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCustomAttrKey(String customAttrKey) {
            this.customAttrKey = customAttrKey;
        }

        public void setPanic(boolean panic) {
            this.panic = panic;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order written here, productId, count, customAttrKey, panic, groupId, must match
            // the order createFromParcel reads, or values land in the wrong fields.
            dest.writeInt(productId);
            dest.writeInt(count);
            dest.writeString(customAttrKey);
            // The boolean is stored as an int, 1 for true and 0 for false; createFromParcel turns
            // only 1 back into true.
            dest.writeInt(panic ? 1 : 0);
            dest.writeInt(groupId);
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                Item item = new Item();
                item.productId = in.readInt();
                item.count = in.readInt();
                item.customAttrKey = in.readString();
                item.panic = in.readInt() == 1;
                item.groupId = in.readInt();
                return item;
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    public boolean isBalanceSwitch() {
        return balanceSwitch;
    }

    public void setBalanceSwitch(boolean balanceSwitch) {
        this.balanceSwitch = balanceSwitch;
    }

    public boolean isIntegralSwitch() {
        return integralSwitch;
    }

    public void setIntegralSwitch(boolean integralSwitch) {
        this.integralSwitch = integralSwitch;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public void setZoneCode(int zoneCode) {
        this.zoneCode = zoneCode;
    }

    public int getExpress() {
        return express;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    /**
     * A copy whose fields can be changed apart from this one's; the item list is shared.
     */
    @Override
    public ReqOrderFee clone() {
        try {
            // super.clone copies each field as it is: setting express to 1 on the copy leaves this
            // one's express alone, but both return the same list from getItems.
            return (ReqOrderFee) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable, so it is wrapped as an error
            // instead of being declared to callers.
            throw new AssertionError(e);
        }
    }
}
