/*
 * Holder for one record row: five string fields, each with a getter and a setter, and a toString
 * that lists them all in declaration order.
 */
package com.dralatia.financing.bean;

/**
 * 定存记录 (MyMonthlyList data item); public fields are the JSON keys.
 */
public class DingCunBean {

    public String createTime;
    /**
     * money is text, not a number, so callers must parse it before any arithmetic.
     */
    public String money;
    public String operate;
    /**
     * timeRange and M_ReturnTime are passed through as received, with no date parsing or checks.
     */
    public String timeRange;
    public String M_ReturnTime;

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

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getM_ReturnTime() {
        return M_ReturnTime;
    }

    public void setM_ReturnTime(String M_ReturnTime) {
        this.M_ReturnTime = M_ReturnTime;
    }

    @Override
    public String toString() {
        // Unset fields print as null.
        return "DingCunBean{" + "createTime=" + createTime + ", " + "money=" + money + ", " + "operate=" + operate + ", " + "timeRange=" + timeRange + ", " + "M_ReturnTime=" + M_ReturnTime + "}";
    }
}
