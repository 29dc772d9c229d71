/*
 * Plain mutable holder for one order: the caller's order id, a sku, free-form extra data, an
 * openId and a paid flag. It is filled either fully by the five-argument constructor or with just
 * the order id.
 */
package com.tortetix.gamesdk.common.bean;

public class OrderInfo {

    private String customerOrderId;
    private String sku;
    private String extraData;
    private String openId;

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    /**
     * Declared after its accessors but still set to false before any constructor body runs, so an
     * order built from only its id reads as unpaid.
     */
    private boolean isPay = false;


    public OrderInfo(String customerOrderId) {
        this.customerOrderId = customerOrderId;
    }

    public OrderInfo(String openId, String sku, String extraData, String customerOrderId,boolean isPay) {
        this.openId = openId;
        this.sku = sku;
        this.extraData = extraData;
        this.customerOrderId = customerOrderId;
        this.isPay = isPay;
    }

    /**
     * Renders every field, quoting the string fields; null fields appear as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "customerOrderId='" + customerOrderId + '\'' +
                ", sku='" + sku + '\'' +
                ", extraData='" + extraData + '\'' +
                ", openId='" + openId + '\'' +
                ", isPay=" + isPay +
                '}';
    }

    public void setCustomerOrderId(String customerOrderId) {
        this.customerOrderId = customerOrderId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }

}
