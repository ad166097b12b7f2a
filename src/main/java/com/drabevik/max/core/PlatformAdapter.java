/*
 * Holds the default, platform-neutral socket and TLS behaviour and picks the single instance used
 * at runtime. findPlatform tries the Android, then the JDK 9, then the plain JDK loader, keeps the
 * first non-null result and falls back to this class. The result is fixed once in the static
 * platform field. The base methods connect plainly, leave TLS sockets unchanged, report no
 * negotiated protocol and permit cleartext. The static helpers turn a protocol list into wire
 * bytes or names. Logging goes through one logger named after HttpClient.
 */
package com.drabevik.max.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public class PlatformAdapter {public static PlatformAdapter getPlatform() {
        return platform;
    }

    /**
     * Set while the class initializes, so the loaders run once and getPlatform always returns this
     * instance.
     */
    public static final PlatformAdapter platform = findPlatform();
    public static PlatformAdapter findPlatform() {
        PlatformAdapter platform = AndroidPlatformLoader.create();
        if (platform != null) return platform;

        platform = Jdk9PlatformLoader.create();
        if (platform != null) return platform;

        platform = JdkPlatformLoader.create();
        if (platform != null) return platform;
        return new PlatformAdapter();
    }
    /**
     * Writes each protocol name preceded by one byte holding its length, skipping HTTP_1_0. A
     * four-character name gives the byte 4 followed by its four characters; an empty list gives an
     * empty array.
     */
    public static byte[] encodeProtocols(List<Protocol> protocols) {
        Buffer2 result = new Buffer2();
        for (int i = 0, size = protocols.size(); i < size; i++) {
            Protocol protocol = protocols.get(i);
            if (protocol == Protocol.HTTP_1_0) continue; // Wire protocol doesn't include h1.
            result.writeByte(protocol.toString().length());
            result.writeUtf8(protocol.toString());
        }
        return result.readByteArray();
    }

    public static List<String> protocolsToStrings(List<Protocol> protocols) {
        List<String> names = new ArrayList<>(protocols.size());
        for (int i = 0, size = protocols.size(); i < size; i++) {
            Protocol protocol = protocols.get(i);
            if (protocol == Protocol.HTTP_1_0) continue; // Wire protocol doesn't include h1.
            names.add(protocol.toString());
        }
        return names;
    }



    public void configureTlsSocket(SSLSocket sslSocket) {}


    public void connectSocket(Socket socket, InetSocketAddress address,
                              int connectTimeout) throws IOException {
        socket.connect(address, connectTimeout);
    }

    public String getSelectedProtocol(SSLSocket socket) {
        return null;
    }

    public void configureTlsProtocols(SSLSocket sslSocket, String host, List<Protocol> protocols) {}

    /**
     * Indexes the trust manager's accepted issuers in a BasicTrustRootIndex and gives that index
     * to a BasicCertificateChainCleaner.
     */
    public CertificateChainCleaner newCertificateChainCleaner(X509TrustManager trustManager) {
        return new BasicCertificateChainCleaner(buildTrustRootIndex(trustManager));
    }

    public boolean isCleartextTrafficPermitted(String hostname) {
        return true;
    }

    public TrustRootIndex buildTrustRootIndex(X509TrustManager trustManager) {
        return new BasicTrustRootIndex(trustManager.getAcceptedIssuers());
    }


    /**
     * Captures the caller's stack in a Throwable only when the logger accepts FINE and returns
     * null otherwise; warn takes that null as a cue to append a hint on enabling FINE.
     */
    public Object createStackTrace(String message) {
        if (logger.isLoggable(Level.FINE)) {
            return new Throwable(message);
        } else {
            return null;
        }
    }

    public void warn(String message, Object stackTrace) {
        if (stackTrace == null) {
            message += " To see where this was allocated, set the OkHttpClient logger level to "
                    + "FINE: Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);";
        }
        // Level 5 makes this a warning.
        log(5, message, (Throwable) stackTrace);
    }

    // level 5 is logged as a warning, anything else as info
    public void log(int level, String message, Throwable t) {
        Level logLevel = level == 5 ? Level.WARNING : Level.INFO;
        logger.log(logLevel, message, t);
    }



    public static final Logger logger = Logger.getLogger(HttpClient.class.getName());
}
