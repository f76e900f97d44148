/*
 * Holder for one record row: five string fields, each with a getter and a setter, and a toString
 * that includes UP_ID.
 */
package com.dralatia.financing.bean;

/**
 * 活期记录 (DemandList data item); public fields are the JSON keys. UP_ID is the id BackCancel takes as upid.
 */
public class HuoqiRepayBean {

    /**
     * A null UP_ID, as on a fresh instance, gives no id to pass on.
     */
    public String UP_ID;
    public String createTime;
    /**
     * money is text, so parse it before arithmetic.
     */
    public String money;
    public String operate;
    /**
     * state and operate are raw strings, with no mapping to constants here.
     */
    public String state;

    public String getUP_ID() {
        return UP_ID;
    }

    public void setUP_ID(String UP_ID) {
        this.UP_ID = UP_ID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "HuoqiRepayBean{" + "UP_ID=" + UP_ID + ", " + "createTime=" + createTime + ", " + "money=" + money + ", " + "operate=" + operate + ", " + "state=" + state + "}";
    }
}
