package com.bradevik.shopmarket.bean;

/**
 * One entry of the local search history.
 */
public class SearchAutoData {
    private String content;

    public String getContent() {
        return content;
    }

    public SearchAutoData setContent(String content) {
        this.content = content;
        return this;
    }
}
