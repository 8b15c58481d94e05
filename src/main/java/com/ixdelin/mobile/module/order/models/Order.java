/*
 * Gson model of one order read from JSON: id and timestamps, a status and pay-method code, receipt
 * data, a nested address plus flat recipient fields, the list of Item lines, and a set of money
 * amounts (total, paid, freight, integral, balance, voucher, discount). Several Java names differ
 * from their JSON keys through @SerializedName, so a key must be changed in the annotation, not by
 * renaming the field. The getters and setters only store and return values; nothing here validates
 * input or derives one amount from another.
 */
package com.ixdelin.mobile.module.order.models;

import com.google.gson.annotations.SerializedName;
import com.ixdelin.mobile.module.common.models.Address;

import java.util.List;

public class Order {

    @SerializedName("id")
    private String id;
    @SerializedName("createdAt")
    private long createdAt;
    @SerializedName("updatedAt")
    private long updatedAt;
    /**
     * Comes from the JSON key "status"; the meaning of each int code is not defined in this class.
     */
    @SerializedName("status")
    private int orderStatus;
    @SerializedName("title")
    private String title;
    /**
     * Read from "receiverAddress"; if that key is absent, Gson leaves this null, so callers must
     * check it before use.
     */
    @SerializedName("receiverAddress")
    private Address address;
    /**
     * The four receipt fields map from the "invoice*" keys (type, content, head and number), so
     * their Java and JSON names differ.
     */
    @SerializedName("invoiceType")
    private String receiptType;
    @SerializedName("invoiceContent")
    private String receiptContent;
    @SerializedName("invoiceHead")
    private String receiptHeading;
    @SerializedName("invoiceNum")
    private String receiptNumber;
    /**
     * Read from "payType" as a plain int code.
     */
    @SerializedName("payType")
    private int payMethod;
    /**
     * total comes from "totalPrice" and realPrice from "payPrice"; both are longs, and nothing
     * here checks one against the other or against the fees below.
     */
    @SerializedName("totalPrice")
    private long total;
    @SerializedName("items")
    private List<Item> items;
    @SerializedName("remarks")
    private String remarks;
    @SerializedName("billNum")
    private String billNum;
    @SerializedName("payPrice")
    private long realPrice;
    /**
     * Flat recipient fields kept beside the address object; this class keeps no link between the
     * two, so setting one leaves the other unchanged.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("street")
    private String street;
    @SerializedName("tel")
    private String tel;
    @SerializedName("zipcode")
    private String zipcode;
    @SerializedName("express")
    private int express;
    /**
     * An int, unlike the long fee fields around it; adding it to a long promotes the sum to long.
     */
    @SerializedName("freightFee")
    private int freightFee;
    @SerializedName("zoneCode")
    private int zoneCode;
    /**
     * The only float among the amounts, so it can hold a fraction; mixing it into long arithmetic
     * promotes the result to float.
     */
    @SerializedName("integralActualFee")
    private float integralActualFee;
    @SerializedName("balanceFee")
    private long balanceFee;
    @SerializedName("voucherId")
    private String voucherId;
    @SerializedName("voucherFee")
    private long voucherFee;
    @SerializedName("discountFee")
    private long discountFee;

    private String expressNum;
    private String expressCompanyCode;

    public Address getAddress() {
        return address;
    }

    public long getBalanceFee() {
        return balanceFee;
    }

    public String getBillNum() {
        return billNum;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getDiscountFee() {
        return discountFee;
    }

    public int getExpress() {
        return express;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public int getFreightFee() {
        return freightFee;
    }

    public String getId() {
        return id;
    }

    public float getIntegralActualFee() {
        return integralActualFee;
    }

    /**
     * Returns the stored list itself, not a copy, so callers share it and can change it; null when
     * the JSON had no "items".
     */
    public List<Item> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public long getRealPrice() {
        return realPrice;
    }

    public String getReceiptContent() {
        return receiptContent;
    }

    public String getReceiptHeading() {
        return receiptHeading;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStreet() {
        return street;
    }

    public String getTel() {
        return tel;
    }

    public String getTitle() {
        return title;
    }

    public long getTotal() {
        return total;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getVoucherFee() {
        return voucherFee;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public String getZipcode() {
        return zipcode;
    }

    public int getZoneCode() {
        return zoneCode;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setBalanceFee(long balanceFee) {
        this.balanceFee = balanceFee;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDiscountFee(long discountFee) {
        this.discountFee = discountFee;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public void setExpressCompanyCode(String expressCompanyCode) {
        this.expressCompanyCode = expressCompanyCode;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    public void setFreightFee(int freightFee) {
        this.freightFee = freightFee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegralActualFee(float integralActualFee) {
        this.integralActualFee = integralActualFee;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show up in
     * this order.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setRealPrice(long realPrice) {
        this.realPrice = realPrice;
    }

    public void setReceiptContent(String receiptContent) {
        this.receiptContent = receiptContent;
    }

    public void setReceiptHeading(String receiptHeading) {
        this.receiptHeading = receiptHeading;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVoucherFee(long voucherFee) {
        this.voucherFee = voucherFee;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setZoneCode(int zoneCode) {
        this.zoneCode = zoneCode;
    }

    /**
     * One-line dump of the order; address and items print through their own toString methods, so
     * each line shows in its Item{...} form.
     */
    @Override
    public String toString() {
        return "Order{" +
                "id='" + id + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", orderStatus=" + orderStatus +
                ", title='" + title + '\'' +
                ", address=" + address +
                ", receiptType='" + receiptType + '\'' +
                ", receiptContent='" + receiptContent + '\'' +
                ", receiptHeading='" + receiptHeading + '\'' +
                ", payMethod=" + payMethod +
                ", total=" + total +
                ", items=" + items +
                ", remarks='" + remarks + '\'' +
                ", billNum='" + billNum + '\'' +
                ", realPrice=" + realPrice +
                ", name='" + name + '\'' +
                ", street='" + street + '\'' +
                ", tel='" + tel + '\'' +
                ", zipcode='" + zipcode + '\'' +
                ", expressCompanyCode='" + expressCompanyCode + '\'' +
                ", expressNum='" + expressNum + '\'' +
                ", freightFee=" + freightFee +
                ", express=" + express +
                ", zoneCode=" + zoneCode +
                ", integralActualFee=" + integralActualFee +
                ", balanceFee=" + balanceFee +
                ", voucherId='" + voucherId + '\'' +
                ", voucherFee=" + voucherFee +
                ", discountFee=" + discountFee +
                '}';
    }
}
