package com.drabevik.max.core;

/** A purchase as Play returned it: the item type, the purchase JSON and its signature. */
public class PurchaseData {

    public final String itemType;
    public final String originalJson;
    public final String signature;

    public PurchaseData(String itemType, String originalJson, String signature) {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
    }
}
