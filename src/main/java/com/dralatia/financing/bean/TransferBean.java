/*
 * Represents one selectable list item: four text fields bound to JSON keys by name, plus a checked
 * flag that lives only in memory for the UI. toString covers the four JSON fields but not the
 * flag.
 */
package com.dralatia.financing.bean;

/**
 * 可转存项目 (TransferP data item); public fields are the JSON keys, isChecked is a UI flag.
 */
public class TransferBean {

    public String P_ID;
    public String P_Title;
    public String P_Rate;
    public String P_TimeRange;
    /**
     * Because the flag is transient, Java and Gson serialization skip it. Each freshly parsed item
     * therefore starts false, and parsing the list again discards every selection. isChecked and
     * setChecked are its only accessors.
     */
    private transient boolean isChecked;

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

    public String getP_Rate() {
        return P_Rate;
    }

    public void setP_Rate(String P_Rate) {
        this.P_Rate = P_Rate;
    }

    public String getP_TimeRange() {
        return P_TimeRange;
    }

    public void setP_TimeRange(String P_TimeRange) {
        this.P_TimeRange = P_TimeRange;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "TransferBean{" + "P_ID=" + P_ID + ", " + "P_Title=" + P_Title + ", " + "P_Rate=" + P_Rate + ", " + "P_TimeRange=" + P_TimeRange + "}";
    }
}
