package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * Top-up data passed to the payment screen as the "topUpParaMsg" extra.
 */
public class TopUpBean implements Serializable {
    private String money;
    private String gift;
    /**
     * txt can be set but has no getter, so only money and gift can be read back.
     */
    private String txt;

    public String getMoney() {
        return money;
    }

    public String getGift() {
        return gift;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
