/*
 * Pairs one payment type with its total amount, both as strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class PayPieModelOut implements Serializable {
    private static final long serialVersionUID = 1L;
    public String PayType;
    /**
     * Held as text, so totals across entries must be parsed before they are added.
     */
    public String TotalMoney;

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        TotalMoney = totalMoney;
    }
}
