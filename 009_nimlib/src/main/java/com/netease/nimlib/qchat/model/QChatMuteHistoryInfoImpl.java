/*
 * Reads one entry of a channel's mute history from a tagged packet map; most tags are copied
 * directly, two number tags become enums through typeOfValue, and the channel and the actual
 * release time are boxed and set only when their tags exist, so null marks them as absent.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;
import com.netease.nimlib.sdk.qchat.model.QChatMuteHistoryInfo;

/**
 * One mute or unmute in a channel's history, from its packet (1 server, 2 channel, 3 operation,
 * 4 level, 5 account, 6 who muted, 7 who released, 8 duration, 9 planned release, 10 actual release,
 * 11 time, 12 postscript).
 */
public class QChatMuteHistoryInfoImpl implements QChatMuteHistoryInfo {

    private long serverId;
    /**
     * Null when the packet has no tag 2, which keeps a missing channel distinct from channel 0.
     */
    private Long channelId;
    private QChatMuteOperateType operateType;
    private QChatMuteLevel muteLevel;
    private String accountId;
    private String muteOperatorAccountId;
    private String releaseOperatorAccountId;
    private long duration;
    private long beReleaseTime;
    /**
     * Null until the packet carries tag 10; beReleaseTime is the planned release and is read with
     * no presence check.
     */
    private Long realReleaseTime;
    private long createTime;
    private String postscript;

    /**
     * Returns null for a null map; apart from tags 2 and 10, tags are read without presence
     * checks.
     */
    public static QChatMuteHistoryInfoImpl fromProperty(SparseValueMap property) {
        if (property == null) {
            return null;
        }
        QChatMuteHistoryInfoImpl impl = new QChatMuteHistoryInfoImpl();
        impl.serverId = property.getLong(1);
        if (property.has(2)) {
            impl.channelId = property.getLong(2);
        }
        // Tag 3 maps to QChatMuteOperateType and tag 4 to QChatMuteLevel, each through its
        // typeOfValue.
        impl.operateType = QChatMuteOperateType.typeOfValue(property.getInteger(3));
        impl.muteLevel = QChatMuteLevel.typeOfValue(property.getInteger(4));
        impl.accountId = property.getString(5);
        impl.muteOperatorAccountId = property.getString(6);
        impl.releaseOperatorAccountId = property.getString(7);
        // Tag 8 holds the mute duration and tag 9 the planned release time; both are plain longs
        // read as given.
        impl.duration = property.getLong(8);
        impl.beReleaseTime = property.getLong(9);
        if (property.has(10)) {
            impl.realReleaseTime = property.getLong(10);
        }
        impl.createTime = property.getLong(11);
        // Tag 12 is a free postscript string attached to the operation.
        impl.postscript = property.getString(12);
        return impl;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public Long getChannelId() {
        return channelId;
    }

    @Override
    public QChatMuteOperateType getOperateType() {
        return operateType;
    }

    @Override
    public QChatMuteLevel getMuteLevel() {
        return muteLevel;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getMuteOperatorAccountId() {
        return muteOperatorAccountId;
    }

    @Override
    public String getReleaseOperatorAccountId() {
        return releaseOperatorAccountId;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getBeReleaseTime() {
        return beReleaseTime;
    }

    @Override
    public Long getRealReleaseTime() {
        return realReleaseTime;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }

}
