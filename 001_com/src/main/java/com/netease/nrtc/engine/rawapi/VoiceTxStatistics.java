package com.netease.nrtc.engine.rawapi;

/**
 * The local user's sent-voice record: whose it is and since when.
 */
public class VoiceTxStatistics {
    public long uid;
    public long joinedTimestamp;
}
