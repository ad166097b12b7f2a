/*
 * Adapts one NewsFeed video item to the IDPElement interface. The text and count getters read the
 * item and return "" or 0 when it is missing. getView builds the card from the params, item and
 * index. destroy releases whatever AdManager keeps under the params' hash code.
 */
package com.drabevik.max.core;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPElement;

public class DPVideoElement implements IDPElement {

    public int index = 0;
    public NewsFeed item;
    public DPWidgetVideoSingleCardParams params;

    public DPVideoElement(int index, NewsFeed item, DPWidgetVideoSingleCardParams params) {
        this.index = index;
        this.item = item;
        this.params = params;
    }

    @Override
    public String getTitle() {
        if (item == null) {
            return "";
        }
        return item.getTitle();
    }

    @Override
    public int getCommentCount() {
        if (item == null) {
            return 0;
        }
        return item.getCommentCount();
    }

    @Override
    public String getUserName() {
        if (item == null || item.getAuthor() == null) {
            return "";
        }
        return item.getAuthor().getName();
    }

    @Override
    public long getPublishTime() {
        if (item == null) {
            return 0;
        }
        // The item's time is multiplied by 1000, so 1234 becomes 1234000.
        return item.getPublishTime() * 1000L;
    }

    @Override
    public View getView() {
        return VideoCardViewFactory.createView(params, item, index);
    }

    @Override
    public void destroy() {
        if (params != null) AdManager.getInstance().release(params.hashCode());
    }

}
