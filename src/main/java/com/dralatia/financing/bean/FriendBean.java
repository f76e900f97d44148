/*
 * Holder for one friend row: two strings and two ints, each with a getter and a setter, and a
 * toString of all four in declaration order.
 */
package com.dralatia.financing.bean;

/**
 * 我的好友 (MyFriendList data item); public fields are the JSON keys.
 */
public class FriendBean {

    public String U_UserName;
    /**
     * The creation time stays a raw string; nothing here parses it.
     */
    public String U_CreateTime;
    /**
     * U_IsUseAccount and U_Invest are ints, not booleans; both read 0 until set.
     */
    public int U_IsUseAccount;
    public int U_Invest;

    public String getU_UserName() {
        return U_UserName;
    }

    public void setU_UserName(String U_UserName) {
        this.U_UserName = U_UserName;
    }

    public String getU_CreateTime() {
        return U_CreateTime;
    }

    public void setU_CreateTime(String U_CreateTime) {
        this.U_CreateTime = U_CreateTime;
    }

    public int getU_IsUseAccount() {
        return U_IsUseAccount;
    }

    public void setU_IsUseAccount(int U_IsUseAccount) {
        this.U_IsUseAccount = U_IsUseAccount;
    }

    public int getU_Invest() {
        return U_Invest;
    }

    public void setU_Invest(int U_Invest) {
        this.U_Invest = U_Invest;
    }

    @Override
    public String toString() {
        return "FriendBean{" + "U_UserName=" + U_UserName + ", " + "U_CreateTime=" + U_CreateTime + ", " + "U_IsUseAccount=" + U_IsUseAccount + ", " + "U_Invest=" + U_Invest + "}";
    }
}
