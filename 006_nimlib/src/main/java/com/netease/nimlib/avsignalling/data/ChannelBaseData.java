/*
 * Gives the parsers write access to ChannelBaseInfo. Most setters assign an inherited field, some
 * under a different name: setName fills channelName, setExtension channelExt, setCreateTime
 * createTimestamp, setExpireTime expireTimestamp. The server extension is the one field added
 * here.
 */
package com.netease.nimlib.avsignalling.data;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

/**
 * The channel's base information as the parsers fill it from a packet.
 */
public class ChannelBaseData extends ChannelBaseInfo {

    /**
     * Held only in this subclass, so it can be read only through this type's getter and not
     * through ChannelBaseInfo.
     */
    private String serverExtension;

    public void setType(ChannelType type) {
        this.type = type;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setName(String name) {
        this.channelName = name;
    }

    public void setExtension(String extension) {
        this.channelExt = extension;
    }

    /**
     * Create and expiry times are stored as the longs the parser passes, without conversion.
     */
    public void setCreateTime(long createTime) {
        this.createTimestamp = createTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTimestamp = expireTime;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setStatus(ChannelStatus status) {
        this.channelStatus = status;
    }
}
