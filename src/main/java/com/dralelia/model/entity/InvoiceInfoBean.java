/*
 * Carries the amounts of an invoice payment as strings, so no parsing or rounding happens in this
 * class; implementing Serializable is what lets a screen put the whole object into an Intent
 * extra.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * Invoice payment data passed to the payment screen as the "invoiceParaMsg" extra.
 */
public class InvoiceInfoBean implements Serializable {
    private String id;
    private String message;
    private String money;
    private String balance;
    /**
     * givemon sits beside balance and money, and the class does no arithmetic between them.
     */
    private String givemon;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMoney() {
        return money;
    }

    public String getBalance() {
        return balance;
    }

    public String getGivemon() {
        return givemon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setGivemon(String givemon) {
        this.givemon = givemon;
    }
}
