package com.drabevik.max.core;

import com.bridazo.test.main.more.data.MoreHeaderStatus;

/**
 * Storage header of the "more" page: percent in use, available size text and colour status.
 */
public final class StorageInfo {
    private int percent;
    private String availableText = "";
    private MoreHeaderStatus status = MoreHeaderStatus.BLUE;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getAvailableText() {
        return availableText;
    }

    public void setSize(String availableText) {
        this.availableText = availableText;
    }

    public MoreHeaderStatus getStatus() {
        return status;
    }

    public void setStatus(MoreHeaderStatus status) {
        this.status = status;
    }
}
