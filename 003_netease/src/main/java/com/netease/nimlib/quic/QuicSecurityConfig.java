package com.netease.nimlib.quic;

import javax.net.ssl.X509TrustManager;

/**
 * How a QUIC connection checks its server: the TLS server name it sends, the name the certificate
 * must carry, the verify mode (QuicConnectParam.SSL_VERIFY_NONE or SSL_VERIFY_PEER), and the trust
 * manager that judges the chain, with the name of where its roots come from.
 */
public final class QuicSecurityConfig {

    private final String tlsServerName;

    private final String verifyName;

    private final int sslVerifyMode;

    private final X509TrustManager trustManager;

    private final String trustSourceName;

    public QuicSecurityConfig(String tlsServerName, String verifyName, int sslVerifyMode,
                              X509TrustManager trustManager, String trustSourceName) {
        this.tlsServerName = tlsServerName == null ? "" : tlsServerName;
        this.verifyName = verifyName == null ? "" : verifyName;
        this.sslVerifyMode = sslVerifyMode;
        this.trustManager = trustManager;
        this.trustSourceName = trustSourceName;
    }

    public String getTlsServerName() {
        return tlsServerName;
    }

    public String getVerifyName() {
        return verifyName;
    }

    public String getHostname() {
        return verifyName;
    }

    public int getSslVerifyMode() {
        return sslVerifyMode;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public String getTrustSourceName() {
        return trustSourceName;
    }

    public boolean isPeerVerifyEnabled() {
        return sslVerifyMode == QuicConnectParam.SSL_VERIFY_PEER;
    }

    public boolean requiresVerification() {
        return isPeerVerifyEnabled();
    }

    public boolean isSslEnabled() {
        return isPeerVerifyEnabled();
    }

    public boolean hasTrustSource() {
        return trustManager != null;
    }

    public boolean isPeerConfigured() {
        return hasTrustSource();
    }
}
