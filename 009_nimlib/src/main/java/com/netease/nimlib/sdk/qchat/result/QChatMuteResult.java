package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * The accounts a mute (or unmute) could not be applied to.
 */
public class QChatMuteResult implements Serializable {

    private final List<String> failedAccids;

    public QChatMuteResult(List<String> failedAccids) {
        this.failedAccids = failedAccids;
    }

    public List<String> getFailedAccids() {
        return failedAccids;
    }
}
