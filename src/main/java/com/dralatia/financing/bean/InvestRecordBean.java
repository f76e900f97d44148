/*
 * Holder for one investment record: nine string fields from the payload, each with a getter and a
 * setter, plus one transient display flag. toString shows only the nine payload fields.
 */
package com.dralatia.financing.bean;

/**
 * 投资记录 (MyList2 data item); public fields are the JSON keys, isVisable is a UI flag.
 */
public class InvestRecordBean {

    public String P_Title;
    /**
     * UP_Money, UP_Rate and UP_RateMoney are strings, so sums or rate maths need parsing first;
     * string comparison would put "100" before "20".
     */
    public String UP_Money;
    public String UP_Rate;
    public String UP_RateMoney;
    /**
     * UP_ReturnTime and UP_CreateTime are raw time text; no parsing happens here.
     */
    public String UP_ReturnTime;
    /**
     * P_Type is a string here, as in ProjectBean.
     */
    public String P_Type;
    public String UP_Return;
    public String UP_CreateTime;
    /**
     * The same key name as HuoqiRepayBean's UP_ID.
     */
    public String UP_ID;
    /**
     * transient keeps this flag out of the serialized form. It starts false on every new instance,
     * so a value set in the UI is lost when new instances replace old ones.
     */
    private transient boolean isVisable;

    public String getP_Title() {
        return P_Title;
    }

    public void setP_Title(String P_Title) {
        this.P_Title = P_Title;
    }

    public String getUP_Money() {
        return UP_Money;
    }

    public void setUP_Money(String UP_Money) {
        this.UP_Money = UP_Money;
    }

    public String getUP_Rate() {
        return UP_Rate;
    }

    public void setUP_Rate(String UP_Rate) {
        this.UP_Rate = UP_Rate;
    }

    public String getUP_RateMoney() {
        return UP_RateMoney;
    }

    public void setUP_RateMoney(String UP_RateMoney) {
        this.UP_RateMoney = UP_RateMoney;
    }

    public String getUP_ReturnTime() {
        return UP_ReturnTime;
    }

    public void setUP_ReturnTime(String UP_ReturnTime) {
        this.UP_ReturnTime = UP_ReturnTime;
    }

    public String getP_Type() {
        return P_Type;
    }

    public void setP_Type(String P_Type) {
        this.P_Type = P_Type;
    }

    public String getUP_Return() {
        return UP_Return;
    }

    public void setUP_Return(String UP_Return) {
        this.UP_Return = UP_Return;
    }

    public String getUP_CreateTime() {
        return UP_CreateTime;
    }

    public void setUP_CreateTime(String UP_CreateTime) {
        this.UP_CreateTime = UP_CreateTime;
    }

    public String getUP_ID() {
        return UP_ID;
    }

    public void setUP_ID(String UP_ID) {
        this.UP_ID = UP_ID;
    }

    public boolean isVisable() {
        return isVisable;
    }

    public void setVisable(boolean isVisable) {
        this.isVisable = isVisable;
    }

    @Override
    public String toString() {
        return "InvestRecordBean{" + "P_Title=" + P_Title + ", " + "UP_Money=" + UP_Money + ", " + "UP_Rate=" + UP_Rate + ", " + "UP_RateMoney=" + UP_RateMoney + ", " + "UP_ReturnTime=" + UP_ReturnTime + ", " + "P_Type=" + P_Type + ", " + "UP_Return=" + UP_Return + ", " + "UP_CreateTime=" + UP_CreateTime + ", " + "UP_ID=" + UP_ID + "}";
    }
}
