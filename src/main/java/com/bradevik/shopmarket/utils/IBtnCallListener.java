package com.bradevik.shopmarket.utils;

/**
 * Passes a button press between an activity and its fragments; the int says which action.
 */
public interface IBtnCallListener {
    void transferMsg(int index);
}
