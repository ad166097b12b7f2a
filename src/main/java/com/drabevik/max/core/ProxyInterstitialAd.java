package com.drabevik.max.core;

import android.os.RemoteException;

/**
 * A full-screen ad held by the ad process and reached across processes. Ads never fill in this
 * build, so no instance is ever handed out.
 */
public interface ProxyInterstitialAd {

    void show() throws RemoteException;

    void setInterstitialAdCallback(InterstitialAd.InterstitialAdCallback callback) throws RemoteException;

    boolean isExpired() throws RemoteException;

    void release() throws RemoteException;

    String getVendorName() throws RemoteException;
}
