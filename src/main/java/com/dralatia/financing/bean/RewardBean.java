/*
 * Carries one list item from a JSON reply, bound by public field name: three text fields and one
 * int, with pass-through accessors and a toString listing all four.
 */
package com.dralatia.financing.bean;

/**
 * 我的奖励 (MyRewardList data item); public fields are the JSON keys.
 */
public class RewardBean {

    public String U_Mobile;
    public String money;
    public String reason;
    /**
     * RR_IsPay is an int, so a missing key leaves 0, which looks the same as a value of 0 actually
     * sent.
     */
    public int RR_IsPay;

    public String getU_Mobile() {
        return U_Mobile;
    }

    public void setU_Mobile(String U_Mobile) {
        this.U_Mobile = U_Mobile;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getRR_IsPay() {
        return RR_IsPay;
    }

    public void setRR_IsPay(int RR_IsPay) {
        this.RR_IsPay = RR_IsPay;
    }

    @Override
    public String toString() {
        return "RewardBean{" + "U_Mobile=" + U_Mobile + ", " + "money=" + money + ", " + "reason=" + reason + ", " + "RR_IsPay=" + RR_IsPay + "}";
    }
}
