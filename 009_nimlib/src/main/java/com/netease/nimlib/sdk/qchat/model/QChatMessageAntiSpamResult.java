/*
 * Immutable result of an anti-spam check on a message: a flag plus a Yidun result string, both
 * fixed by the constructor.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

public class QChatMessageAntiSpamResult implements Serializable {

    private final boolean isAntiSpam;
    private final String yidunAntiSpamRes;

    /**
     * yidunAntiSpamRes is stored as passed, so it may be null, and toString then shows 'null'.
     */
    public QChatMessageAntiSpamResult(boolean isAntiSpam, String yidunAntiSpamRes) {
        this.isAntiSpam = isAntiSpam;
        this.yidunAntiSpamRes = yidunAntiSpamRes;
    }

    public boolean isAntiSpam() {
        return isAntiSpam;
    }

    public String getYidunAntiSpamRes() {
        return yidunAntiSpamRes;
    }

    @Override
    public String toString() {
        return "QChatMessageAntiSpamResult{" +
                "isAntiSpam=" + isAntiSpam +
                ", yidunAntiSpamRes='" + yidunAntiSpamRes + '\'' +
                '}';
    }
}
