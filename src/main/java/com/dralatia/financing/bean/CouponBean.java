/*
 * Holder for one coupon item: three fields mapped from the payload and one local selection flag
 * the UI can set. toString shows only the payload fields.
 */
package com.dralatia.financing.bean;

/**
 * 可用优惠券 (InvestCoupons data item); public fields are the JSON keys, isChecked is a UI flag.
 */
public class CouponBean {

    public String CP_Name;
    public String UC_ID;
    /**
     * An int here, whereas CouponListBean keeps its CP_Type as a String.
     */
    public int CP_Type;
    /**
     * transient leaves this flag out of the serialized form; it is false on every new instance.
     */
    private transient boolean isChecked;

    public String getCP_Name() {
        return CP_Name;
    }

    public void setCP_Name(String CP_Name) {
        this.CP_Name = CP_Name;
    }

    public String getUC_ID() {
        return UC_ID;
    }

    public void setUC_ID(String UC_ID) {
        this.UC_ID = UC_ID;
    }

    public int getCP_Type() {
        return CP_Type;
    }

    public void setCP_Type(int CP_Type) {
        this.CP_Type = CP_Type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "CouponBean{" + "CP_Name=" + CP_Name + ", " + "UC_ID=" + UC_ID + ", " + "CP_Type=" + CP_Type + "}";
    }
}
