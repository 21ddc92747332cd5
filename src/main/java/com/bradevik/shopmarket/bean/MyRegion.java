package com.bradevik.shopmarket.bean;

/**
 * One region (province, city or district) of the region data; only its type is used.
 */
public class MyRegion {
}
