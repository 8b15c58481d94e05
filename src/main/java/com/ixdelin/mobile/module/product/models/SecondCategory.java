package com.ixdelin.mobile.module.product.models;

/**
 * A second-level category of a product type, shown as a grid cell.
 */
public class SecondCategory {
    /**
     * This id can be passed as text to the categories route of products. There, the same number
     * may also match a type's id.
     */
    private int id;
    private String name;
    private String icon;
    private boolean recommend;
    private boolean banner;
    /**
     * The cell's position among its siblings, as the server gives it.
     */
    private int seq;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isBanner() {
        return banner;
    }

    public int getSeq() {
        return seq;
    }
}
