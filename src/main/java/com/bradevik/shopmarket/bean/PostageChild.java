package com.bradevik.shopmarket.bean;

/**
 * The postage of one store's goods in an order being confirmed; only its type is used.
 */
public class PostageChild {
}
