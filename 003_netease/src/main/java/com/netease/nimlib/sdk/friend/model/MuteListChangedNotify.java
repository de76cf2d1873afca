/*
 * Carries one mute-list change: the affected account and whether it is now muted, both fixed at
 * construction.
 */
package com.netease.nimlib.sdk.friend.model;

/**
 * An account muted or unmuted.
 */
public class MuteListChangedNotify {

    private final String account;

    private final boolean mute;

    public MuteListChangedNotify(String account, boolean mute) {
        this.account = account;
        this.mute = mute;
    }
}
