/*
 * Plain holder for one account-money payload. It has eight double fields named as the JSON keys,
 * each with a getter and a setter, and a toString that lists all eight.
 */
package com.dralatia.financing.bean;

/**
 * 账户资金 (QueryUserMoney data); public fields are the JSON keys.
 */
public class AccountBean {

    /**
     * The field names must stay the JSON keys, so a rename, even a change of case as in
     * U_RecommendMoney, breaks the match. Each field starts at 0.0 until set.
     */
    public double money;
    public double totalMoney;
    public double totalSY;
    public double U_RecommendMoney;
    public double demandMoney;
    public double lastdayUP;
    public double totalUP;
    public double canbeTransfer;

    /**
     * The accessors only read and write the public field; they do no rounding or checks.
     */
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getTotalSY() {
        return totalSY;
    }

    public void setTotalSY(double totalSY) {
        this.totalSY = totalSY;
    }

    public double getU_RecommendMoney() {
        return U_RecommendMoney;
    }

    public void setU_RecommendMoney(double U_RecommendMoney) {
        this.U_RecommendMoney = U_RecommendMoney;
    }

    public double getDemandMoney() {
        return demandMoney;
    }

    public void setDemandMoney(double demandMoney) {
        this.demandMoney = demandMoney;
    }

    public double getLastdayUP() {
        return lastdayUP;
    }

    public void setLastdayUP(double lastdayUP) {
        this.lastdayUP = lastdayUP;
    }

    public double getTotalUP() {
        return totalUP;
    }

    public void setTotalUP(double totalUP) {
        this.totalUP = totalUP;
    }

    public double getCanbeTransfer() {
        return canbeTransfer;
    }

    public void setCanbeTransfer(double canbeTransfer) {
        this.canbeTransfer = canbeTransfer;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order with default double formatting, e.g.
        // money=12.5.
        return "AccountBean{" + "money=" + money + ", " + "totalMoney=" + totalMoney + ", " + "totalSY=" + totalSY + ", " + "U_RecommendMoney=" + U_RecommendMoney + ", " + "demandMoney=" + demandMoney + ", " + "lastdayUP=" + lastdayUP + ", " + "totalUP=" + totalUP + ", " + "canbeTransfer=" + canbeTransfer + "}";
    }
}
