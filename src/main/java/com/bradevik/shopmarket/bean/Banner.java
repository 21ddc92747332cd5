package com.bradevik.shopmarket.bean;

/**
 * One slide of the home carousel: its picture (a path under the shop host) and the page it
 * links to.
 */
public class Banner {
    private String images;
    private String link;

    public String getImages() {
        return images;
    }

    public String getLink() {
        return link;
    }
}
