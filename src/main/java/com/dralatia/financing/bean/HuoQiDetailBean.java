/*
 * Holder for one product payload: five string fields, each with a getter and a setter, and a
 * toString that lists them in order.
 */
package com.dralatia.financing.bean;

/**
 * 活期 product (PInfo38 data); public fields are the JSON keys.
 */
public class HuoQiDetailBean {

    /**
     * productId is the only identifier field on this bean.
     */
    public String productId;
    /**
     * totalCount and restCount are strings. Comparing them as numbers needs parsing first, because
     * string order differs ("9" sorts after "10").
     */
    public String totalCount;
    public String restCount;
    public String yearReturnRate;
    /**
     * Kept as the raw time text; nothing here parses or checks it.
     */
    public String nextInvestTime;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getRestCount() {
        return restCount;
    }

    public void setRestCount(String restCount) {
        this.restCount = restCount;
    }

    public String getYearReturnRate() {
        return yearReturnRate;
    }

    public void setYearReturnRate(String yearReturnRate) {
        this.yearReturnRate = yearReturnRate;
    }

    public String getNextInvestTime() {
        return nextInvestTime;
    }

    public void setNextInvestTime(String nextInvestTime) {
        this.nextInvestTime = nextInvestTime;
    }

    @Override
    public String toString() {
        return "HuoQiDetailBean{" + "productId=" + productId + ", " + "totalCount=" + totalCount + ", " + "restCount=" + restCount + ", " + "yearReturnRate=" + yearReturnRate + ", " + "nextInvestTime=" + nextInvestTime + "}";
    }
}
