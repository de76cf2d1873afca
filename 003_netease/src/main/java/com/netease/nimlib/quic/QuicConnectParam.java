/*
 * Holds one QUIC connect request's remote address, security settings and optional session resume
 * data. The TLS getters read through to the shared security config rather than keeping their own
 * copies.
 */
package com.netease.nimlib.quic;

import java.util.Objects;

/**
 * Immutable DTO describing one QUIC connect request.
 */
public final class QuicConnectParam {
    /** No peer verification. */
    public static final int SSL_VERIFY_NONE = 0;
    /** Verify the peer. */
    public static final int SSL_VERIFY_PEER = 1;

    /**
     * The address and port are stored unchecked, so a null or out-of-range value passes through.
     */
    private final String remoteIp;
    private final int remotePort;
    private final QuicSecurityConfig securityConfig;
    private final QuicSessionResumeInfo sessionResumeInfo;

    public QuicConnectParam(String remoteIp, int remotePort,
                            QuicSecurityConfig securityConfig,
                            QuicSessionResumeInfo sessionResumeInfo) {
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        // Required because getTlsServerName, getSslVerifyMode and getVerifyName dereference it; a
        // null throws a NullPointerException here instead of later.
        this.securityConfig = Objects.requireNonNull(securityConfig, "securityConfig");
        // Not checked, so callers must handle a null value.
        this.sessionResumeInfo = sessionResumeInfo;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public String getTlsServerName() {
        return securityConfig.getTlsServerName();
    }

    /**
     * Compare the result with SSL_VERIFY_NONE (0) or SSL_VERIFY_PEER (1).
     */
    public int getSslVerifyMode() {
        return securityConfig.getSslVerifyMode();
    }

    public String getVerifyName() {
        return securityConfig.getVerifyName();
    }

    /**
     * Returns the security configuration of this connection.
     */
    public QuicSecurityConfig getSecurityConfig() {
        return securityConfig;
    }

    /**
     * Returns optional QUIC session resume data; may be null.
     */
    public QuicSessionResumeInfo getSessionResumeInfo() {
        return sessionResumeInfo;
    }
}
