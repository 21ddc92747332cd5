/*
 * Holds one instalment's number and amount text; clone builds a fresh instance from both fields.
 */
package com.bradevik.shopmarket.bean;

import java.io.Serializable;

public class WantPayInfo implements Serializable {
    int num_id;  // 应还期数(1-n)
    String num_pay;  // 金额

    public WantPayInfo() {
    }

    public WantPayInfo(int num_id, String num_pay) {
        this.num_id = num_id;
        this.num_pay = num_pay;
    }

    public int getNum_id() {
        return num_id;
    }

    public void setNum_id(int num_id) {
        this.num_id = num_id;
    }

    public String getNum_pay() {
        return num_pay;
    }

    public void setNum_pay(String num_pay) {
        this.num_pay = num_pay;
    }

    // 实现深克隆
    @Override
    public WantPayInfo clone() {
        // Creates a new object with the same values; sharing num_pay is enough because Strings
        // cannot be changed.
        return new WantPayInfo(num_id, num_pay);
    }
}
