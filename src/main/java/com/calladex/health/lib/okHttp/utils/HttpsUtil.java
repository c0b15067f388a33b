/*
 * Assembles a TLS SSLContext from two separate pieces: a trust manager built from X.509
 * certificate streams, and key managers from a password-protected BKS key store.
 * getSslSocketFactory combines them and returns the socket factory together with its trust
 * manager, the pair that OkHttp's sslSocketFactory builder method takes. Any failure in either
 * step surfaces as one IllegalStateException that wraps the cause.
 */
package com.calladex.health.lib.okHttp.utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the SSL socket factory for OkHttpHelper.setCertificates: trusts the given certificates
 * (or the system's when none are given) and, with a BKS file, presents that client key.
 */
public class HttpsUtil {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        try {
            X509TrustManager trustManager = trustManager(certificates);
            KeyManager[] keyManagers = keyManagers(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array lets SSLContext fall back to its default key managers; the
            // null SecureRandom selects the default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams sslParams = new SSLParams();
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (Exception e) {
            throw new IllegalStateException("SSL setup failed", e);
        }
    }

    private static X509TrustManager trustManager(InputStream... certificates) throws Exception {
        KeyStore keyStore = null;
        // With no certificates the key store stays null, and TrustManagerFactory.init(null) then
        // uses the platform's default trusted roots.
        if (certificates != null && certificates.length > 0) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                Certificate cert = certificateFactory.generateCertificate(certificate);
                // Aliases are just the positions 0, 1, 2 …; each stream is closed here once its
                // certificate has been read.
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
                certificate.close();
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // Returns the first X509 trust manager the factory offers.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws Exception {
        // Both the file and the password are needed; if either is missing, no client key store is
        // loaded.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(clientKeyStore, password.toCharArray());
        return factory.getKeyManagers();
    }
}
