package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.model.MessageKey;

/**
 * A pinned message of a session: the message's key and the pin (who pinned it, its note, when it
 * was made and last changed).
 */
public class SessionPin {

    /** Who pinned the message, the pin's note, when it was made and last changed. */
    public static class PinInfo {
        private final String account;
        private final String ext;
        private final long createTime;
        private final long updateTime;

        public PinInfo(String account, String ext, long createTime, long updateTime) {
            this.account = account;
            this.ext = ext;
            this.createTime = createTime;
            this.updateTime = updateTime;
        }

        public String getAccount() {
            return account;
        }

        public String getExt() {
            return ext;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }

    private final MessageKey key;

    private final PinInfo pinInfo;

    public SessionPin(MessageKey key, PinInfo pinInfo) {
        this.key = key;
        this.pinInfo = pinInfo;
    }

    public MessageKey getKey() {
        return key;
    }

    public PinInfo getPinInfo() {
        return pinInfo;
    }
}
