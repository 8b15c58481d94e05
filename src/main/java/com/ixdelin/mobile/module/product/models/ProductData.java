package com.ixdelin.mobile.module.product.models;

import java.io.Serializable;

/**
 * A cart entry, as the cart keeps it in preferences "cart" under "items": every field of the order
 * module's ProductData, plus what ordering needs here (freight template, panic and group purchase,
 * posting, balance pay and purchase limit).
 */
public class ProductData implements Serializable {

    /**
     * Gson matches fields by name with the order module's ProductData in the shared "cart" entry.
     * Renaming or retyping a field here stops it being read from, or written back to, the cart.
     */
    private String id;
    private String imageUrl;
    private String title;
    private long price;
    private int count;
    private long originalPrice;
    private boolean valid;
    private int stock;
    private int stockControl;
    private String customAttrKey;
    private String attrText;
    private String attrContent;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private String label;
    private boolean checked;
    private String freightId;
    private boolean panic;
    private int groupId;
    private boolean needPost;
    private boolean hideBalancePay;
    private boolean limitBuy;
    private int limitBuyNumber;

    /**
     * count pieces of a product, to order, at its panic price while the panic runs; a product
     * without a freight template gets an empty freightId, as the order confirmation groups by it.
     */
    public ProductData(Product product, int count) {
        id = product.getId();
        imageUrl = product.getCoverIcon();
        title = product.getTitle();
        // Whether the panic applies is fixed at construction. A panic that ends later does not
        // change this entry's price.
        panic = product.isPanicRunning();
        // For example, price 1999 with panicPrice 999 during a panic gives 999 cents per piece.
        price = panic ? product.getPanicPrice() : product.getPrice();
        this.count = count;
        // The order confirmation groups lines by freightId, so an empty string stands for "no
        // template" instead of null.
        freightId = product.getFreightId() == null ? "" : product.getFreightId();
        // Fields not set here keep Java's defaults: groupId 0, limitBuy false, hideBalancePay
        // false, and no attributes.
        needPost = product.isNeedPost();
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getAttrContent() {
        return attrContent;
    }

    public String getLabel() {
        return label;
    }

    public String getFreightId() {
        return freightId;
    }

    /**
     * CartManager uses this to turn a missing freightId into "" after reading the cart.
     */
    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public boolean isPanic() {
        return panic;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }
}
