package com.ixdelin.mobile.module.common.models;

/**
 * A product or mall category as the server returns it.
 */
public class Category {

    /**
     * There are no setters; unset fields read 0, false or null.
     */
    private int id;
    private String name;
    private boolean hasSecond;
    private String mallObjectId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether the category has second-level categories.
     */
    public boolean hasSecond() {
        return hasSecond;
    }

    public String getMallObjectId() {
        return mallObjectId;
    }
}
