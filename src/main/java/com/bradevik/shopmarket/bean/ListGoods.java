package com.bradevik.shopmarket.bean;

/**
 * A goods line of an order bought with money: picture path, name, unit price and number.
 */
public class ListGoods {
    private String images;
    private String goods_name;
    private Double price;
    private String goods_number;

    public String getImages() {
        return images;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public Double getPrice() {
        return price;
    }

    public String getGoods_number() {
        return goods_number;
    }
}
