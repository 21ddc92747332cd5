package com.bradevik.shopmarket.bean;

/**
 * The rows of one store in the cart, as kept in the screens' store-name maps.
 */
public class CartListInfo {
}
