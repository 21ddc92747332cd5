package com.bradevik.shopmarket.utils;

import java.util.Locale;

/**
 * Prices and counts for display. A price comes with its "￥" sign and two decimals.
 */
public class NumberUtils {
    public static String formatPrice(double price) {
        return "￥" + String.format(Locale.CHINA, "%.2f", price);
    }

    /** The price a goods sells for now. */
    public static String formatNowPrice(double price) {
        return formatPrice(price);
    }

    /** The market price, shown struck through beside the current one. */
    public static String formatOrogionalPrice(double price) {
        return formatPrice(price);
    }

    /** The number of goods sold. */
    public static String formatNum(String sales) {
        return "已售" + sales + "件";
    }
}
