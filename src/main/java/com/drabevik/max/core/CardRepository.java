package com.drabevik.max.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards a done page lists: the pages of the registered feature modules that are cards,
 * except the card of the feature that just finished.
 */
public class CardRepository {

    private static final CardRepository INSTANCE = new CardRepository();

    public static CardRepository getInstance() {
        return INSTANCE;
    }

    public List<CardProvider<?>> getCards(String moduleName) {
        List<CardProvider<?>> cards = new ArrayList<>();
        for (Object item : FeatureRegistry.getInstance().getItems()) {
            if (!(item instanceof FeatureModule) || TextUtils.equals(((FeatureModule) item).getName(), moduleName)) {
                continue;
            }
            FeaturePage page = ((FeatureModule) item).createPage();
            if (page instanceof CardProvider) {
                cards.add((CardProvider<?>) page);
            }
        }
        return cards;
    }
}
