/*
 * Holds the values submitted when a card top-up is saved: txt, the plate number, the top-up amount
 * and camilo. All of them are strings with plain accessors.
 */
package com.dralelia.model.entity;

/**
 * 刷卡  保存提交实体
 *
 */
public class CardRechargeBean {
    private String txt;
    private String car_number;  //车牌号
    /**
     * Kept as text, so it is sent exactly as entered, with no numeric check here.
     */
    private String amount;  //充值金额
    private String camilo;

    public String getAmount() {
        return amount;
    }

    public String getCamilo() {
        return camilo;
    }

    public String getCar_number() {
        return car_number;
    }

    public String getTxt() {
        return txt;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCamilo(String camilo) {
        this.camilo = camilo;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
