/*
 * Holds mutable audio and video enable flags plus an integer level; a new instance starts with
 * both enabled and level 1.
 */
package com.netease.nrtc.internal;

public class MediaFlags {
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private int level = 1;

    public MediaFlags() {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Restores the same defaults the field initializers set, so a reused instance matches a
     * freshly built one.
     */
    public void reset() {
        this.audioEnabled = true;
        this.videoEnabled = true;
        this.level = 1;
    }
}
