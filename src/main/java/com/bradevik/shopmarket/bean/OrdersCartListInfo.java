package com.bradevik.shopmarket.bean;

/**
 * The goods of one store in an order being confirmed; only its type is used.
 */
public class OrdersCartListInfo {
}
