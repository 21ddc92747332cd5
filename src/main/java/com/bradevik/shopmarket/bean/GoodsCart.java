/*
 * Holds one goods record with a getter and setter per field, except limit_num and stock, which
 * have getters only. Code that builds a record through setters cannot fill those two. price is a
 * double and number an int, while the member price, commission and points stay text.
 */
package com.bradevik.shopmarket.bean;

/**
 * One goods record as the goods detail sends it (goodsInfo.html "info"), also the row type of the
 * local cart table.
 */
public class GoodsCart {
    private String id;
    private String images;
    private String title;
    /**
     * Primitive double: it reads as 0.0 when it is not filled, never as null.
     */
    private double price;
    private String member_price;
    private String commission;
    private String gold_num;
    /**
     * The quantity, as an int. It is 0 until it is set.
     */
    private int number;
    private String store_id;
    private String store_name;
    private String goods_id;
    private String goods_mark;
    /**
     * limit_id can be set, but its partner limit_num below cannot.
     */
    private String limit_id;
    private String limit_num;
    private String stock;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getGold_num() {
        return gold_num;
    }

    public void setGold_num(String gold_num) {
        this.gold_num = gold_num;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_mark() {
        return goods_mark;
    }

    public void setGoods_mark(String goods_mark) {
        this.goods_mark = goods_mark;
    }

    public String getLimit_id() {
        return limit_id;
    }

    public void setLimit_id(String limit_id) {
        this.limit_id = limit_id;
    }

    public String getLimit_num() {
        return limit_num;
    }

    /**
     * stock has no setter, so a record built only through setters keeps stock null.
     */
    public String getStock() {
        return stock;
    }
}
