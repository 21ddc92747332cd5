package com.bradevik.shopmarket.bean;

/**
 * A delivery address as the address list screen keeps it; only its type is used.
 */
public class AddressInfo {
}
