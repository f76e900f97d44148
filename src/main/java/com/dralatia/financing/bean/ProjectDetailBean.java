/*
 * Holds one project's detail record as it arrives in a JSON reply, keeping every value as a String
 * exactly as received, including rates, amounts and ages. JSON mapping binds the public fields by
 * name, so each field name must match its key exactly, including case. The getter and setter pairs
 * are plain pass-throughs for code that prefers accessors. Nothing here parses, validates or
 * cross-checks the fields, so arithmetic, formatting and any choice between the car and house
 * groups are left to the caller. toString renders the whole record for logging.
 */
package com.dralatia.financing.bean;

/**
 * 项目详情 (PInfo data); public fields are the JSON keys.
 */
public class ProjectDetailBean {

    /**
     * A key missing from the reply leaves its field null, so display code must handle null for
     * every field.
     */
    public String P_ID;
    public String P_Title;
    public String P_Type;
    /**
     * This field and the other numeric-looking ones stay text, so a value such as "12.50" keeps
     * its trailing zero. Converting to a number is the caller's job, and non-numeric text fails
     * there, not here.
     */
    public String P_Rate;
    public String P_TimeRange;
    public String P_Least;
    public String P_OrderNumber;
    public String P_Money;
    /**
     * surplusMoney breaks the P_ prefix pattern. Because the field name is the key, it must not be
     * renamed to match its neighbours.
     */
    public String surplusMoney;
    public String P_Maximum;
    public String P_ProductPicture;
    /**
     * The car fields and the house fields sit side by side, and no flag chooses between them.
     * Whichever group the reply omits stays null, and nothing in this class links P_Type to that
     * choice.
     */
    public String carBrand;
    public String carMileage;
    public String carNo;
    public String carMarketPrice;
    public String carBuyDate;
    public String carPrice;
    public String housePrice;
    public String houseType;
    public String houseArea;
    public String houseAddress;
    /**
     * These personal fields are stored verbatim, with no checking or formatting.
     */
    public String P_UserName;
    public String P_Sex;
    public String P_Age;
    public String P_Work;
    public String P_Domicile;
    public String P_Mobile;
    public String P_Educa;
    /**
     * S_Name also lacks the P_ prefix and is kept exactly as the key spells it.
     */
    public String S_Name;
    public String P_RepaymentSource;
    public String P_MoneyUse;
    public String P_ContentInfo;

    /**
     * Each accessor only copies to or from its public field, so a direct field write and a setter
     * call have the same effect. Setters do not trim, validate or reject null.
     */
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

    public String getP_Type() {
        return P_Type;
    }

    public void setP_Type(String P_Type) {
        this.P_Type = P_Type;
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

    public String getP_Least() {
        return P_Least;
    }

    public void setP_Least(String P_Least) {
        this.P_Least = P_Least;
    }

    public String getP_OrderNumber() {
        return P_OrderNumber;
    }

    public void setP_OrderNumber(String P_OrderNumber) {
        this.P_OrderNumber = P_OrderNumber;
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

    public String getP_Maximum() {
        return P_Maximum;
    }

    public void setP_Maximum(String P_Maximum) {
        this.P_Maximum = P_Maximum;
    }

    public String getP_ProductPicture() {
        return P_ProductPicture;
    }

    public void setP_ProductPicture(String P_ProductPicture) {
        this.P_ProductPicture = P_ProductPicture;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarMileage() {
        return carMileage;
    }

    public void setCarMileage(String carMileage) {
        this.carMileage = carMileage;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarMarketPrice() {
        return carMarketPrice;
    }

    public void setCarMarketPrice(String carMarketPrice) {
        this.carMarketPrice = carMarketPrice;
    }

    public String getCarBuyDate() {
        return carBuyDate;
    }

    public void setCarBuyDate(String carBuyDate) {
        this.carBuyDate = carBuyDate;
    }

    public String getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(String carPrice) {
        this.carPrice = carPrice;
    }

    public String getHousePrice() {
        return housePrice;
    }

    public void setHousePrice(String housePrice) {
        this.housePrice = housePrice;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getHouseArea() {
        return houseArea;
    }

    public void setHouseArea(String houseArea) {
        this.houseArea = houseArea;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public void setHouseAddress(String houseAddress) {
        this.houseAddress = houseAddress;
    }

    public String getP_UserName() {
        return P_UserName;
    }

    public void setP_UserName(String P_UserName) {
        this.P_UserName = P_UserName;
    }

    public String getP_Sex() {
        return P_Sex;
    }

    public void setP_Sex(String P_Sex) {
        this.P_Sex = P_Sex;
    }

    public String getP_Age() {
        return P_Age;
    }

    public void setP_Age(String P_Age) {
        this.P_Age = P_Age;
    }

    public String getP_Work() {
        return P_Work;
    }

    public void setP_Work(String P_Work) {
        this.P_Work = P_Work;
    }

    public String getP_Domicile() {
        return P_Domicile;
    }

    public void setP_Domicile(String P_Domicile) {
        this.P_Domicile = P_Domicile;
    }

    public String getP_Mobile() {
        return P_Mobile;
    }

    public void setP_Mobile(String P_Mobile) {
        this.P_Mobile = P_Mobile;
    }

    public String getP_Educa() {
        return P_Educa;
    }

    public void setP_Educa(String P_Educa) {
        this.P_Educa = P_Educa;
    }

    public String getS_Name() {
        return S_Name;
    }

    public void setS_Name(String S_Name) {
        this.S_Name = S_Name;
    }

    public String getP_RepaymentSource() {
        return P_RepaymentSource;
    }

    public void setP_RepaymentSource(String P_RepaymentSource) {
        this.P_RepaymentSource = P_RepaymentSource;
    }

    public String getP_MoneyUse() {
        return P_MoneyUse;
    }

    public void setP_MoneyUse(String P_MoneyUse) {
        this.P_MoneyUse = P_MoneyUse;
    }

    public String getP_ContentInfo() {
        return P_ContentInfo;
    }

    public void setP_ContentInfo(String P_ContentInfo) {
        this.P_ContentInfo = P_ContentInfo;
    }

    @Override
    public String toString() {
        // Joins every field as name=value pairs in declaration order, and a null field prints as
        // the text null. A field added to the class appears here only if it is also appended by
        // hand.
        return "ProjectDetailBean{" + "P_ID=" + P_ID + ", " + "P_Title=" + P_Title + ", " + "P_Type=" + P_Type + ", " + "P_Rate=" + P_Rate + ", " + "P_TimeRange=" + P_TimeRange + ", " + "P_Least=" + P_Least + ", " + "P_OrderNumber=" + P_OrderNumber + ", " + "P_Money=" + P_Money + ", " + "surplusMoney=" + surplusMoney + ", " + "P_Maximum=" + P_Maximum + ", " + "P_ProductPicture=" + P_ProductPicture + ", " + "carBrand=" + carBrand + ", " + "carMileage=" + carMileage + ", " + "carNo=" + carNo + ", " + "carMarketPrice=" + carMarketPrice + ", " + "carBuyDate=" + carBuyDate + ", " + "carPrice=" + carPrice + ", " + "housePrice=" + housePrice + ", " + "houseType=" + houseType + ", " + "houseArea=" + houseArea + ", " + "houseAddress=" + houseAddress + ", " + "P_UserName=" + P_UserName + ", " + "P_Sex=" + P_Sex + ", " + "P_Age=" + P_Age + ", " + "P_Work=" + P_Work + ", " + "P_Domicile=" + P_Domicile + ", " + "P_Mobile=" + P_Mobile + ", " + "P_Educa=" + P_Educa + ", " + "S_Name=" + S_Name + ", " + "P_RepaymentSource=" + P_RepaymentSource + ", " + "P_MoneyUse=" + P_MoneyUse + ", " + "P_ContentInfo=" + P_ContentInfo + "}";
    }
}
