/*
 * Holder for one coupon within a group: six payload fields, each with a getter and a setter, and a
 * toString of all six in declaration order.
 */
package com.dralatia.financing.bean;

/**
 * 一组中的优惠券 (MyCouponList3 data item); public fields are the JSON keys.
 */
public class CouponListBean {

    /**
     * A String here, unlike CouponBean's int CP_Type, so comparisons need string equality.
     */
    public String CP_Type;
    /**
     * CP_Rate is the only fractional field; CP_Money and CP_InvestMoney hold whole numbers.
     */
    public double CP_Rate;
    public String CP_Rule;
    /**
     * The expiry date is kept as the raw string; no parsing happens here.
     */
    public String UC_ExpDate;
    public int CP_Money;
    public int CP_InvestMoney;

    public String getCP_Type() {
        return CP_Type;
    }

    public void setCP_Type(String CP_Type) {
        this.CP_Type = CP_Type;
    }

    public double getCP_Rate() {
        return CP_Rate;
    }

    public void setCP_Rate(double CP_Rate) {
        this.CP_Rate = CP_Rate;
    }

    public String getCP_Rule() {
        return CP_Rule;
    }

    public void setCP_Rule(String CP_Rule) {
        this.CP_Rule = CP_Rule;
    }

    public String getUC_ExpDate() {
        return UC_ExpDate;
    }

    public void setUC_ExpDate(String UC_ExpDate) {
        this.UC_ExpDate = UC_ExpDate;
    }

    public int getCP_Money() {
        return CP_Money;
    }

    public void setCP_Money(int CP_Money) {
        this.CP_Money = CP_Money;
    }

    public int getCP_InvestMoney() {
        return CP_InvestMoney;
    }

    public void setCP_InvestMoney(int CP_InvestMoney) {
        this.CP_InvestMoney = CP_InvestMoney;
    }

    @Override
    public String toString() {
        return "CouponListBean{" + "CP_Type=" + CP_Type + ", " + "CP_Rate=" + CP_Rate + ", " + "CP_Rule=" + CP_Rule + ", " + "UC_ExpDate=" + UC_ExpDate + ", " + "CP_Money=" + CP_Money + ", " + "CP_InvestMoney=" + CP_InvestMoney + "}";
    }
}
