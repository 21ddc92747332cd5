package com.bradevik.shopmarket.bean;

/**
 * A goods in a grid: title, price, market price, number sold and picture (a full URL).
 */
public class GoodsInfo {
    private String title;
    private double price;
    private double market_price;
    private String sales;
    private String images;

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public double getMarket_price() {
        return market_price;
    }

    public String getSales() {
        return sales;
    }

    public String getImages() {
        return images;
    }
}
