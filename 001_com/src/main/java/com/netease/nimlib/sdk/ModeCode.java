package com.netease.nimlib.sdk;

/**
 * What the SDK was set up for: nothing yet, or the IM link.
 */
public enum ModeCode {
    INIT,
    IM
}
