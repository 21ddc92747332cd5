package com.bradevik.shopmarket.bean;

/**
 * A city of the region data; only its type is used.
 */
public class City {
}
