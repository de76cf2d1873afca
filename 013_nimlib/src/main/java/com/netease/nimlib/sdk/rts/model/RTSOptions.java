/*
 * Both recording flags start false, so a fresh instance records neither tunnel; each setter
 * returns this, so calls chain, as in new
 * RTSOptions().setRecordDataTun(true).setRecordAudioTun(true).
 */
package com.netease.nimlib.sdk.rts.model;

/**
 * Whether the server records a session's data and audio tunnels.
 */
public class RTSOptions {

    private boolean recordDataTun;

    private boolean recordAudioTun;

    public RTSOptions setRecordDataTun(boolean record) {
        recordDataTun = record;
        return this;
    }

    public boolean isRecordDataTun() {
        return recordDataTun;
    }

    public RTSOptions setRecordAudioTun(boolean record) {
        recordAudioTun = record;
        return this;
    }

    public boolean isRecordAudioTun() {
        return recordAudioTun;
    }
}
