/*
 * Holder for one coupon group: id and name strings and an int count. Each has a getter and a
 * setter, and toString shows all three.
 */
package com.dralatia.financing.bean;

/**
 * 优惠券分组 (MyCouponList2 data item); public fields are the JSON keys.
 */
public class CouponGroupBean {

    public String CP_ID;
    public String CP_Name;
    /**
     * Lowercase, unlike the other keys; the name must still match the payload key exactly.
     */
    public int count;

    public String getCP_ID() {
        return CP_ID;
    }

    public void setCP_ID(String CP_ID) {
        this.CP_ID = CP_ID;
    }

    public String getCP_Name() {
        return CP_Name;
    }

    public void setCP_Name(String CP_Name) {
        this.CP_Name = CP_Name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "CouponGroupBean{" + "CP_ID=" + CP_ID + ", " + "CP_Name=" + CP_Name + ", " + "count=" + count + "}";
    }
}
