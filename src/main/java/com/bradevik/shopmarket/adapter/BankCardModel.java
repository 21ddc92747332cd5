/*
 * Response wrapper pairing a result code with a list of bank cards; datas stays null until filled.
 */
package com.bradevik.shopmarket.adapter;

import java.util.List;

public class BankCardModel {

    String code;
    List<BankCardList> datas=null;
    public List<BankCardList> getDatas() {
        return datas;
    }

    public String getCode() {
        return code;
    }
}
