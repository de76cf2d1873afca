/*
 * The event starts empty and each setter writes one key, so only the keys that were set are sent.
 * Calling a setter again replaces that key's value, because the fields live in one map keyed by
 * name.
 */
package com.netease.nrtc.event.login;

import com.netease.nrtc.event.RtcEvent;

import java.util.List;

/**
 * The outcome of logging in to a channel, with the session's settings.
 */
public class LoginEvent extends RtcEvent {

    public void setUserId(String userId) {
        put("uid", userId);
    }

    /**
     * The channel is sent as the given string here, while ChannelStatsEvent and PublicIpEvent send
     * cid as a number.
     */
    public void setChannel(String channel) {
        put("cid", channel);
    }

    public void setMultiMode(boolean multiMode) {
        put("multi_mode", multiMode);
    }

    public void setAudioRecord(boolean record) {
        put("audio_record", record);
    }

    public void setVideoRecord(boolean record) {
        put("video_record", record);
    }

    public void setRecordMode(int mode) {
        put("record_mode", mode);
    }

    public void setRecordSpeaker(boolean recordSpeaker) {
        put("record_speaker", recordSpeaker);
    }

    public void setStartOffset(long startOffset) {
        put("start_offset", startOffset);
    }

    public void setDuration(long duration) {
        put("duration", duration);
    }

    public void setLiveMode(boolean liveMode) {
        put("live_mode", liveMode);
    }

    public void setServerIp(String ip) {
        put("server_ip", ip);
    }

    public void setBweMode(int bweMode) {
        put("bwe_mode", bweMode);
    }

    public void setLoginCode(int code) {
        put("code", code);
    }

    /**
     * A null list stores null, and JSONObject.put drops a key whose value is null, so hw_encoders
     * is then left out; otherwise the list is sent as its toString text, not as a JSON array.
     */
    public void setHwEncoderCodecs(List<String> codecs) {
        put("hw_encoders", codecs == null ? null : String.valueOf(codecs));
    }

    public void setHwDecoderCodecs(List<String> codecs) {
        put("hw_decoders", codecs == null ? null : String.valueOf(codecs));
    }

    @Override
    public String name() {
        return "login";
    }
}
