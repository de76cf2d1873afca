/*
 * Implements a single hostname verifier that HttpClient installs on HTTPS connections. Each check
 * is delegated back to HttpClient.verifyHost, which uses the platform default.
 */
package com.netease.yunxin.report.internal;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class ReportHostnameVerifier implements HostnameVerifier {

    public static final ReportHostnameVerifier INSTANCE = new ReportHostnameVerifier();

    /**
     * Private, so INSTANCE is the only verifier.
     */
    private ReportHostnameVerifier() {
    }

    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        return HttpClient.verifyHost(s, sslSession);
    }
}
