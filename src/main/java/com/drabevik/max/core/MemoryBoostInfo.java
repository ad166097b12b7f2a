package com.drabevik.max.core;

import com.bridazo.test.main.more.data.MoreHeaderStatus;

/**
 * Memory header of the "more" page: percent in use, free size text, colour status and the apps
 * of the last boost (a boost that stopped apps leaves memory optimal).
 */
public final class MemoryBoostInfo {
    private int percent;
    private String availableText = "";
    private MoreHeaderStatus status = MoreHeaderStatus.BLUE;
    private int boostedApps;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getAvailableText() {
        return availableText;
    }

    public void setSizeText(String availableText) {
        this.availableText = availableText;
    }

    public MoreHeaderStatus getStatus() {
        return status;
    }

    public void setStatus(MoreHeaderStatus status) {
        this.status = status;
    }

    public void setBoostedApps(int boostedApps) {
        this.boostedApps = boostedApps;
    }

    public boolean getIsOptimal() {
        return boostedApps > 0;
    }
}
