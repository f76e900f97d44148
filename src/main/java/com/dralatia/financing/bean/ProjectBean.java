/*
 * Holder for one project item: fourteen string fields named as the payload keys, each with a
 * getter and a setter, and a toString that lists all fourteen. Because it implements Serializable,
 * an instance is written whole, so every field must stay serializable.
 */
package com.dralatia.financing.bean;

import java.io.Serializable;

/**
 * 理财项目 (ListP data item); public fields are the JSON keys. Serializable: travels in intents.
 */
public class ProjectBean implements Serializable {

    /**
     * Fixed so that adding or removing fields does not change the stream class id. Without it,
     * Java derives an id from the class shape, and older serialized copies would fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public String P_ID;
    public String P_Title;
    /**
     * P_Money, surplusMoney and P_Rate are strings, so parse them before arithmetic; text order
     * also differs from numeric order.
     */
    public String P_Money;
    public String surplusMoney;
    public String P_Rate;
    public String P_ContentInfo;
    public String P_TimeRange;
    public String P_Type;
    public String P_InvestTime;
    /**
     * P_Least and P_Maximum are plain strings; no setter checks their order or format.
     */
    public String P_Least;
    public String P_Maximum;
    /**
     * financState and financStateStr are independent strings; setting one never updates the other.
     */
    public String financState;
    public String financStateStr;
    /**
     * P_OrderNumber is text, so sorting by it as a string puts "10" before "9".
     */
    public String P_OrderNumber;

    public String getP_ID() {
        return P_ID;
    }

    public void setP_ID(String P_ID) {
        this.P_ID = P_ID;
    }

    public String getP_Title() {
        return P_Title;
    }

    public void setP_Title(String P_Title) {
        this.P_Title = P_Title;
    }

    public String getP_Money() {
        return P_Money;
    }

    public void setP_Money(String P_Money) {
        this.P_Money = P_Money;
    }

    public String getSurplusMoney() {
        return surplusMoney;
    }

    public void setSurplusMoney(String surplusMoney) {
        this.surplusMoney = surplusMoney;
    }

    public String getP_Rate() {
        return P_Rate;
    }

    public void setP_Rate(String P_Rate) {
        this.P_Rate = P_Rate;
    }

    public String getP_ContentInfo() {
        return P_ContentInfo;
    }

    public void setP_ContentInfo(String P_ContentInfo) {
        this.P_ContentInfo = P_ContentInfo;
    }

    public String getP_TimeRange() {
        return P_TimeRange;
    }

    public void setP_TimeRange(String P_TimeRange) {
        this.P_TimeRange = P_TimeRange;
    }

    public String getP_Type() {
        return P_Type;
    }

    public void setP_Type(String P_Type) {
        this.P_Type = P_Type;
    }

    public String getP_InvestTime() {
        return P_InvestTime;
    }

    public void setP_InvestTime(String P_InvestTime) {
        this.P_InvestTime = P_InvestTime;
    }

    public String getP_Least() {
        return P_Least;
    }

    public void setP_Least(String P_Least) {
        this.P_Least = P_Least;
    }

    public String getP_Maximum() {
        return P_Maximum;
    }

    public void setP_Maximum(String P_Maximum) {
        this.P_Maximum = P_Maximum;
    }

    public String getFinancState() {
        return financState;
    }

    public void setFinancState(String financState) {
        this.financState = financState;
    }

    public String getFinancStateStr() {
        return financStateStr;
    }

    public void setFinancStateStr(String financStateStr) {
        this.financStateStr = financStateStr;
    }

    public String getP_OrderNumber() {
        return P_OrderNumber;
    }

    public void setP_OrderNumber(String P_OrderNumber) {
        this.P_OrderNumber = P_OrderNumber;
    }

    @Override
    public String toString() {
        // Prints every field, including P_ContentInfo, in declaration order; null fields show as
        // null.
        return "ProjectBean{" + "P_ID=" + P_ID + ", " + "P_Title=" + P_Title + ", " + "P_Money=" + P_Money + ", " + "surplusMoney=" + surplusMoney + ", " + "P_Rate=" + P_Rate + ", " + "P_ContentInfo=" + P_ContentInfo + ", " + "P_TimeRange=" + P_TimeRange + ", " + "P_Type=" + P_Type + ", " + "P_InvestTime=" + P_InvestTime + ", " + "P_Least=" + P_Least + ", " + "P_Maximum=" + P_Maximum + ", " + "financState=" + financState + ", " + "financStateStr=" + financStateStr + ", " + "P_OrderNumber=" + P_OrderNumber + "}";
    }
}
