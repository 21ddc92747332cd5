package com.bradevik.shopmarket.bean;

import java.io.Serializable;

/**
 * An order being confirmed, in a form that can travel in an intent.
 */
public class OrdersSerializableMap implements Serializable {

    /** The order's data. */
    public static class OrdersDatas implements Serializable {
    }
}
