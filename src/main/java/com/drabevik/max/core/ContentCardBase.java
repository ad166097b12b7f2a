package com.drabevik.max.core;

/**
 * A content card that knows where it came from and which content it shows.
 */
public abstract class ContentCardBase implements ContentCard {

    public String source;
    public String type;

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }
}
