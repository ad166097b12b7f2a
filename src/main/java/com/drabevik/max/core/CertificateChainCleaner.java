/*
 * Abstract cleaner for peer certificate chains. The current platform adapter picks the concrete
 * instance for a given trust manager. clean takes a chain and hostname and may throw
 * SSLPeerUnverifiedException.
 */
package com.drabevik.max.core;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {

    public static CertificateChainCleaner create(X509TrustManager trustManager) {
        return PlatformAdapter.getPlatform().newCertificateChainCleaner(trustManager);
    }

    public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
