/*
 * Response wrapper with a result code and a single bank card.
 */
package com.bradevik.shopmarket.adapter;

public class CancelBank {
	String code;
	BankCardList datas;

	public BankCardList getDatas() {
		return datas;
	}

	public String getCode() {
		return code;
	}
}
