/*
 * Holder for one notice: an id and a title string, with getters, setters and a toString.
 */
package com.dralatia.financing.bean;

/**
 * 公告 (NoticeList data item); public fields are the JSON keys.
 */
public class NoticeBean {

    /**
     * N_ID is a string, so compare ids with equals, not ==.
     */
    public String N_ID;
    public String N_Title;

    public String getN_ID() {
        return N_ID;
    }

    public void setN_ID(String N_ID) {
        this.N_ID = N_ID;
    }

    public String getN_Title() {
        return N_Title;
    }

    public void setN_Title(String N_Title) {
        this.N_Title = N_Title;
    }

    @Override
    public String toString() {
        return "NoticeBean{" + "N_ID=" + N_ID + ", " + "N_Title=" + N_Title + "}";
    }
}
