package com.dralatia.financing.dashboard;

/**
 * 交易结果 (MoneyRequestConfig response data); no field is read.
 */
public class TradeBean {
}
