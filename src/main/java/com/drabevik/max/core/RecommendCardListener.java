package com.drabevik.max.core;

/** Told when a recommend card is clicked. */
public interface RecommendCardListener {
    void onCardClicked(String cardId);
}
