/*
 * Holder for one banner payload: picture and link strings plus an int B_Login. Each has a getter
 * and a setter, and toString shows all three.
 */
package com.dralatia.financing.bean;

/**
 * 首页 banner (FinanceModel.getBanner); public fields are the JSON keys.
 */
public class BannerBean {

    public String B_Pic;
    public String B_Url;
    /**
     * An int, not a boolean; it is 0 until set.
     */
    public int B_Login;

    public String getB_Pic() {
        return B_Pic;
    }

    public void setB_Pic(String B_Pic) {
        this.B_Pic = B_Pic;
    }

    public String getB_Url() {
        return B_Url;
    }

    public void setB_Url(String B_Url) {
        this.B_Url = B_Url;
    }

    public int getB_Login() {
        return B_Login;
    }

    public void setB_Login(int B_Login) {
        this.B_Login = B_Login;
    }

    @Override
    public String toString() {
        return "BannerBean{" + "B_Pic=" + B_Pic + ", " + "B_Url=" + B_Url + ", " + "B_Login=" + B_Login + "}";
    }
}
