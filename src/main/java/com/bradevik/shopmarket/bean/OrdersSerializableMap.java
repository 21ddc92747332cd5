package com.bradevik.shopmarket.bean;

/**
 * An order being confirmed; only the type of its data is used.
 */
public class OrdersSerializableMap {

    /** The order's data. */
    public static class OrdersDatas {
    }
}
