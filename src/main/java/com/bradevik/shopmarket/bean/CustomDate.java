/*
 * Holds a mutable day with public fields. Nothing checks the values, so month 13 or day 0 is
 * stored as given.
 */
package com.bradevik.shopmarket.bean;

/**
 * A calendar day; month is 1-12.
 */
public class CustomDate {
    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
