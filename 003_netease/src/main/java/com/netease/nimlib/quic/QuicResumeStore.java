package com.netease.nimlib.quic;

/**
 * The session resume data the last QUIC connection received, handed to the next connect so that
 * it can resume instead of a full handshake. Kept for the process's life.
 */
public final class QuicResumeStore {

    private static final QuicResumeStore INSTANCE = new QuicResumeStore();

    private volatile QuicSessionResumeInfo resumeInfo;

    public static QuicResumeStore getInstance() {
        return INSTANCE;
    }

    public QuicSessionResumeInfo getResumeInfo() {
        return resumeInfo;
    }

    /**
     * Empty data drops what was kept, as the server gave nothing to resume with.
     */
    public void saveResumeInfo(QuicSessionResumeInfo info) {
        resumeInfo = info == null || info.isEmpty() ? null : info;
    }
}
