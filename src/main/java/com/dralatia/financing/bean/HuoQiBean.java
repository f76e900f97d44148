/*
 * Holder for the home-tab summary: three string fields, each with a getter and a setter, and a
 * toString of all three.
 */
package com.dralatia.financing.bean;

/**
 * 活期 summary on the home tab (FinanceModel.getHuoQi); public fields are the JSON keys.
 */
public class HuoQiBean {

    /**
     * Rate, amount and progress all arrive as text, so any arithmetic or progress-bar use needs
     * parsing first.
     */
    public String prate;
    public String pmoney;
    public String pprogress;

    public String getPrate() {
        return prate;
    }

    public void setPrate(String prate) {
        this.prate = prate;
    }

    public String getPmoney() {
        return pmoney;
    }

    public void setPmoney(String pmoney) {
        this.pmoney = pmoney;
    }

    public String getPprogress() {
        return pprogress;
    }

    public void setPprogress(String pprogress) {
        this.pprogress = pprogress;
    }

    @Override
    public String toString() {
        return "HuoQiBean{" + "prate=" + prate + ", " + "pmoney=" + pmoney + ", " + "pprogress=" + pprogress + "}";
    }
}
