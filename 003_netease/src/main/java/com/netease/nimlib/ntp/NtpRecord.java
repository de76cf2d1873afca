/*
 * Holds one timing sample: the local send and receive instants around an exchange, plus the
 * server's time. It becomes usable only once both instants are set in order and a server time is
 * present, and it then converts to an OriginTimestamp.
 */
package com.netease.nimlib.ntp;

public class NtpRecord {

    private long requestSentTimestamp;
    private long responseReceivedTimestamp;
    private long serverTime;
    private long localTime;
    private boolean selected;

    public void setRequestSentTimestamp(long requestSentTimestamp) {
        this.requestSentTimestamp = requestSentTimestamp;
    }

    public void setResponseReceivedTimestamp(long responseReceivedTimestamp) {
        this.responseReceivedTimestamp = responseReceivedTimestamp;
    }

    public void setServerAndLocalTime(long serverTime, long localTime) {
        this.serverTime = serverTime;
        this.localTime = localTime;
    }

    public boolean isValid() {
        // Zero means unset. The RTT must also be strictly positive, so send 1000 and receive 1000
        // is invalid.
        return requestSentTimestamp > 0 && responseReceivedTimestamp > 0 && responseReceivedTimestamp > requestSentTimestamp && serverTime > 0;
    }

    public long getRoundTripTime() {
        return responseReceivedTimestamp - requestSentTimestamp;
    }

    /**
     * Anchors the origin at the response arrival instant, so later readings add the time elapsed
     * since then.
     */
    public OriginTimestamp toOriginTimestamp() {
        NtpTimestamp ntpTimestamp = new NtpTimestamp(serverTime, getRoundTripTime());
        return new OriginTimestamp(responseReceivedTimestamp, ntpTimestamp);
    }

    @Override
    public String toString() {
        return "NtpRecord{" +
                "requestSentTimestamp=" + requestSentTimestamp +
                ", responseReceivedTimestamp=" + responseReceivedTimestamp +
                ", serverTime=" + serverTime +
                ", localTime=" + localTime +
                ", selected=" + selected +
                '}';
    }
}
