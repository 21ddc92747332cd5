package com.bradevik.shopmarket.bean;

/**
 * One goods of the cart's "guess you like" grid (favours_car.html), also the row type of the
 * local cart table, whose manager fills the fields directly.
 */
public class CartInfo {
    public String images;
    public String title;
    public double price;
    public String member_price;
    public String commission;
    public String gold_num;
    public int number;
    public String store_id;
    public String store_name;
    public String goods_id;
    public String goods_mark;
    public String g_id;
    public String limit_num;
    public String stock;

    public String getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_mark() {
        return goods_mark;
    }

    public String getStock() {
        return stock;
    }

    public String getLimit_num() {
        return limit_num;
    }
}
