package com.bradevik.shopmarket.bean;

/**
 * A points goods line of an order: picture path, name, the points paid and number.
 */
public class ListGold {
    private String images;
    private String goods_name;
    private String order_gold;
    private String goods_number;

    public String getImages() {
        return images;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOrder_gold() {
        return order_gold;
    }

    public String getGoods_number() {
        return goods_number;
    }
}
