/*
 * Serializable data holder for one bound bank card. It has no setters or constructor, so its
 * fields are filled from outside and read through getters. CardAdapter uses the bank code to pick
 * a logo, plus the card name and the leading and trailing card-number parts.
 */
package com.bradevik.shopmarket.adapter;

import java.io.Serializable;

public class BankCardList implements Serializable {
    /**
     * Matched by CardAdapter against fixed codes such as "ABC" or "ICBC" to choose a logo.
     */
    String bankcode;//银行code
    String bindid;
    String card_last;
    String card_name;//卡名
    String card_top;
    String cardtype;
    String merchantaccount;
	String phone;

    public String getBankcode() {
        return bankcode;
    }

    public String getBindid() {
        return bindid;
    }

    public String getCard_last() {
        return card_last;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCard_top() {
        return card_top;
    }

    public String getCardtype() {
        return cardtype;
    }

    public String getMerchantaccount() {
        return merchantaccount;
    }

	public String getPhone() {
		return phone;
	}

	
	
}
