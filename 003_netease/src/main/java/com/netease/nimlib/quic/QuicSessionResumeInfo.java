/*
 * Holds what is needed to resume a QUIC session with a server: opaque resume bytes, the remote
 * address and port, and creation, lifetime and expiry times in Unix seconds. The byte array is
 * cloned on the way in and on the way out, so neither the supplier nor a reader can change the
 * stored bytes.
 */
package com.netease.nimlib.quic;

public final class QuicSessionResumeInfo {

    /**
     * May be null; isEmpty treats null and zero length alike.
     */
    private final byte[] resumeData;
    private final String remoteIp;
    private final int remotePort;
    private final long createdAtUnixSec;
    private final long lifetimeSec;
    /**
     * Only meaningful when hasExpiration is true; it is never checked against, or computed from,
     * creation time plus lifetime.
     */
    private final long expiresAtUnixSec;
    private final boolean hasExpiration;

    public QuicSessionResumeInfo(byte[] resumeData,
                                 String remoteIp,
                                 int remotePort,
                                 long createdAtUnixSec,
                                 long lifetimeSec,
                                 long expiresAtUnixSec,
                                 boolean hasExpiration) {
        this.resumeData = copy(resumeData);
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        this.createdAtUnixSec = createdAtUnixSec;
        this.lifetimeSec = lifetimeSec;
        this.expiresAtUnixSec = expiresAtUnixSec;
        this.hasExpiration = hasExpiration;
    }

    public byte[] getResumeData() {
        // Every call allocates a new copy, or returns null when no data was given.
        return copy(resumeData);
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public long getCreatedAtUnixSec() {
        return createdAtUnixSec;
    }

    public long getLifetimeSec() {
        return lifetimeSec;
    }

    public long getExpiresAtUnixSec() {
        return expiresAtUnixSec;
    }

    public boolean hasExpiration() {
        return hasExpiration;
    }

    public boolean isEmpty() {
        return resumeData == null || resumeData.length == 0;
    }

    private static byte[] copy(byte[] value) {
        return value == null ? null : value.clone();
    }
}
