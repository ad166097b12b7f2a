package com.drabevik.max.core;

/** One picture of a news entry. */
public class NewsImage {
    private final String url;

    public NewsImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
