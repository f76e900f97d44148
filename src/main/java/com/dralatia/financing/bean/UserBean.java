/*
 * Carries the user's account record as parsed from the user-info reply, bound by public field
 * name. Three int fields hold the U_IsFumin values, money arrives as a JSON number while sysMoney
 * stays text, and the remaining fields are strings. LoginModel.getUserInfo passes a
 * default-constructed instance on any failure. A UserBean with every string null and every number
 * zero therefore means no data was received, not real values.
 */
package com.dralatia.financing.bean;

/**
 * 当前用户 (QueryUserInfo data); public fields are the JSON keys.
 */
public class UserBean {

    public String U_MoneymoremoreId;
    /**
     * These ints read JSON numbers. A missing key leaves 0, which is indistinguishable from an
     * explicit 0.
     */
    public int U_IsFuminAccount;
    public int U_IsFuminCard;
    public int U_IsFuminShouquan;
    public String name;
    public String certif_id;
    public String bankName;
    public String capAcntNo;
    /**
     * money is a double, so a value such as 1234.5 arrives ready for arithmetic but subject to
     * binary floating-point rounding. sysMoney, by contrast, keeps the server's text unchanged.
     */
    public double money;
    public String sysMoney;
    public String code;

    public String getU_MoneymoremoreId() {
        return U_MoneymoremoreId;
    }

    public void setU_MoneymoremoreId(String U_MoneymoremoreId) {
        this.U_MoneymoremoreId = U_MoneymoremoreId;
    }

    public int getU_IsFuminAccount() {
        return U_IsFuminAccount;
    }

    public void setU_IsFuminAccount(int U_IsFuminAccount) {
        this.U_IsFuminAccount = U_IsFuminAccount;
    }

    public int getU_IsFuminCard() {
        return U_IsFuminCard;
    }

    public void setU_IsFuminCard(int U_IsFuminCard) {
        this.U_IsFuminCard = U_IsFuminCard;
    }

    public int getU_IsFuminShouquan() {
        return U_IsFuminShouquan;
    }

    public void setU_IsFuminShouquan(int U_IsFuminShouquan) {
        this.U_IsFuminShouquan = U_IsFuminShouquan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCertif_id() {
        return certif_id;
    }

    public void setCertif_id(String certif_id) {
        this.certif_id = certif_id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCapAcntNo() {
        return capAcntNo;
    }

    public void setCapAcntNo(String capAcntNo) {
        this.capAcntNo = capAcntNo;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSysMoney() {
        return sysMoney;
    }

    public void setSysMoney(String sysMoney) {
        this.sysMoney = sysMoney;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Prints all eleven fields in declaration order. The double prints in Java's default form,
        // for example 1234.5 or 1.0E7.
        return "UserBean{" + "U_MoneymoremoreId=" + U_MoneymoremoreId + ", " + "U_IsFuminAccount=" + U_IsFuminAccount + ", " + "U_IsFuminCard=" + U_IsFuminCard + ", " + "U_IsFuminShouquan=" + U_IsFuminShouquan + ", " + "name=" + name + ", " + "certif_id=" + certif_id + ", " + "bankName=" + bankName + ", " + "capAcntNo=" + capAcntNo + ", " + "money=" + money + ", " + "sysMoney=" + sysMoney + ", " + "code=" + code + "}";
    }
}
