package com.bradevik.shopmarket.activity;

/**
 * The goods detail of a limited-time sale goods: the same screen, whose goods go into the cart as
 * "limit".
 */
public class LimitDetailActivity extends DetailActivity {
    @Override
    protected String getCartType() {
        return "limit";
    }
}
