/*
 * Holder for one money record row: four string fields, each with a getter and a setter, and a
 * toString of all four.
 */
package com.dralatia.financing.bean;

/**
 * 资金记录 (MoneyRecord data item); public fields are the JSON keys.
 */
public class MoneyRecordBean {

    /**
     * money and time are raw text, so parse them before arithmetic or sorting.
     */
    public String money;
    public String time;
    public String typeName;
    /**
     * bigType and typeName are separate strings; nothing here ties one to the other.
     */
    public String bigType;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBigType() {
        return bigType;
    }

    public void setBigType(String bigType) {
        this.bigType = bigType;
    }

    @Override
    public String toString() {
        return "MoneyRecordBean{" + "money=" + money + ", " + "time=" + time + ", " + "typeName=" + typeName + ", " + "bigType=" + bigType + "}";
    }
}
