package com.bradevik.shopmarket.utils;

/**
 * City data helper of the address screens; only its type is used.
 */
public class CityUtils {
}
