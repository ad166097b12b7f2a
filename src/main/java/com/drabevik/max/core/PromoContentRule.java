package com.drabevik.max.core;

public interface PromoContentRule {

    boolean isValidFor(String placement);

    PromoContent createPromoContent();
}
