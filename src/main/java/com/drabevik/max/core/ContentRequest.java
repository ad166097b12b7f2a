package com.drabevik.max.core;

/**
 * The question a content rule answers: whether its content is to be shown.
 */
public class ContentRequest {

    private boolean show;

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
