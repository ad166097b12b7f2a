package com.drabevik.max.core;

/** A resource the autopilot config names: where it is (url) and its kind (1 remote, 2 local). */
public abstract class BaseResource {

    public String url;
    public int type;

    protected BaseResource(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public abstract int getType();
}
