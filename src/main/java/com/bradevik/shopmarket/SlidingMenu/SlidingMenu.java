package com.bradevik.shopmarket.SlidingMenu;

/**
 * The side drawer that the start screen keeps a field of; the screen has no drawer yet.
 */
public class SlidingMenu {
}
