package com.drabevik.max.core;

public interface RecommendContentListener {

    void onAction(String action);
}
