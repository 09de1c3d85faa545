/*
 * Holds the string values used for a car rental payment: amount, balance, cid, ddh_number,
 * denomination, discount_type and givemon. Each field has a plain getter and setter, and no
 * conversion or checking happens inside the class.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * Serializable with only String fields, so an instance can pass through Java serialization whole.
 * Money values stay as text, and any arithmetic needs parsing by the caller.
 */
public class CarRentalPayBean implements Serializable{
	private String amount;
	private String balance;
	private String cid;
	private String ddh_number;
	private String denomination;
	private String discount_type;
	private String givemon;
	
	public String getAmount() {
		return amount;
	}
	
	public String getBalance() {
		return balance;
	}
	
	public String getCid() {
		return cid;
	}
	
	public String getDdh_number() {
		return ddh_number;
	}
	
	public String getDenomination() {
		return denomination;
	}
	
	public String getDiscount_type() {
		return discount_type;
	}
	
	public String getGivemon() {
		return givemon;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public void setDdh_number(String ddh_number) {
		this.ddh_number = ddh_number;
	}
	
	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}
	
	public void setDiscount_type(String discount_type) {
		this.discount_type = discount_type;
	}
	
	public void setGivemon(String givemon) {
		this.givemon = givemon;
	}
	
	
}
