package com.netease.nimlib.quic;

/**
 * The outcome of a QUIC handshake as the native engine gives it: a session resumed, a resume that
 * fell back to a full handshake, a full handshake, or a failure. The numbers are this project's own.
 */
public enum QuicResumeResult {
    SUCCESS(0),
    FAIL(1),
    RESUMED_OK(2),
    RESUMED_FAIL(3);

    private final int value;

    QuicResumeResult(int value) {
        this.value = value;
    }

    /**
     * Null for a number that names no outcome.
     */
    public static QuicResumeResult fromValue(int value) {
        for (QuicResumeResult result : values()) {
            if (result.value == value) {
                return result;
            }
        }
        return null;
    }
}
