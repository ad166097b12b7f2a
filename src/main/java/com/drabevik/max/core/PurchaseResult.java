package com.drabevik.max.core;

/** A finished purchase: its data, the buyer's account and Play's last event id. */
public class PurchaseResult {

    public final PurchaseData purchaseData;
    public final String account;
    public final long lastEventId;

    public PurchaseResult(PurchaseData purchaseData, String account, long lastEventId) {
        this.purchaseData = purchaseData;
        this.account = account;
        this.lastEventId = lastEventId;
    }
}
