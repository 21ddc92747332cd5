package com.bradevik.shopmarket.bean;

/**
 * One article of the news lists: id, category, title, picture (a path under the list's host),
 * how often it was read, and when it was added (unix seconds).
 */
public class MsgInfo {
    private String id;
    private String catid;
    private String title;
    private String images;
    private String quantity;
    private String add_time;

    public String getId() {
        return id;
    }

    public String getCatid() {
        return catid;
    }

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAdd_time() {
        return add_time;
    }
}
