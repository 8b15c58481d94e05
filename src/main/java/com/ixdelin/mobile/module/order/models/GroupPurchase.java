/*
 * Serializable pair of read-only counts; nothing in this class writes them, so they stay zero
 * until deserialization or reflection fills them.
 */
package com.ixdelin.mobile.module.order.models;

import java.io.Serializable;

public class GroupPurchase implements Serializable {

    private int groupPerson;
    private int currentPerson;

    public int getCurrentPerson() {
        return currentPerson;
    }

    public int getGroupPerson() {
        return groupPerson;
    }
}
