package com.ixdelin.mobile.module.product.models;

/**
 * A top-level product type of the category tab. secondCount is the number of its second-level
 * categories; a type without any lists its products directly. The "all" type (allCategory) is
 * not shown as a type of its own.
 */
public class ProductType {
    private int id;
    private String title;
    /**
     * When this is 0, the type's products are listed directly through the products route of the
     * type.
     */
    private int secondCount;
    /**
     * When true, this type is not shown as a type of its own.
     */
    private boolean allCategory;
    private boolean recommend;
    private boolean banner;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public boolean isAllCategory() {
        return allCategory;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isBanner() {
        return banner;
    }
}
