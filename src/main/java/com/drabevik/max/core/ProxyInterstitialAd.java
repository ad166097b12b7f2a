package com.drabevik.max.core;

import android.os.RemoteException;

/**
 * An interstitial ad held in another process, reached through remote calls.
 */
public interface ProxyInterstitialAd {

    void show() throws RemoteException;

    String getVendorName() throws RemoteException;

    boolean isExpired() throws RemoteException;

    void release() throws RemoteException;

    void setInterstitialAdCallback(InterstitialAd.InterstitialAdCallback callback) throws RemoteException;
}
