/*
 * Carries one list item from a JSON reply, bound by public field name: two int fields and two text
 * fields, with accessors that pass them through unchanged.
 */
package com.dralatia.financing.bean;

/**
 * 回款计划 (GetRateList data item); public fields are the JSON keys.
 */
public class RepayBean {

    /**
     * An int field reads a JSON number. If the key is missing it stays 0, so callers cannot tell
     * an explicit 0 from an absent value.
     */
    public int R_Pay;
    public String R_AllMoney;
    public int R_Type;
    public String R_Time;

    public int getR_Pay() {
        return R_Pay;
    }

    public void setR_Pay(int R_Pay) {
        this.R_Pay = R_Pay;
    }

    public String getR_AllMoney() {
        return R_AllMoney;
    }

    public void setR_AllMoney(String R_AllMoney) {
        this.R_AllMoney = R_AllMoney;
    }

    public int getR_Type() {
        return R_Type;
    }

    public void setR_Type(int R_Type) {
        this.R_Type = R_Type;
    }

    public String getR_Time() {
        return R_Time;
    }

    public void setR_Time(String R_Time) {
        this.R_Time = R_Time;
    }

    @Override
    public String toString() {
        return "RepayBean{" + "R_Pay=" + R_Pay + ", " + "R_AllMoney=" + R_AllMoney + ", " + "R_Type=" + R_Type + ", " + "R_Time=" + R_Time + "}";
    }
}
