/*
 * Describes a channel: its name, id, type, extension text, creation and expiry times, creator and
 * status, plus the nertc token, its lifetime and the join-room response. All fields are protected
 * and there are no setters, so values are filled in by subclasses or code in the same package. The
 * class is Serializable, so any field added must be serializable too.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

import java.io.Serializable;

public class ChannelBaseInfo implements Serializable {

    protected String channelName;

    protected String channelId;

    protected ChannelType type;

    protected String channelExt;

    protected long createTimestamp;

    protected long expireTimestamp;

    protected String creatorAccountId;

    protected ChannelStatus channelStatus;

    /**
     * NERTC申请的token有效期
     */
    protected Long nertcTokenTtl;

    /**
     * 由NERTC申请的token
     */
    protected String nertcToken;

    /**
     * NERTC加入房间的响应
     */
    protected String nertcJoinRoomResponse;

    /**
     * Protected and empty, so only subclasses and same-package code create instances, and every
     * field starts at null or 0.
     */
    protected ChannelBaseInfo() {
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public ChannelType getType() {
        return type;
    }

    public String getChannelExt() {
        return channelExt;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public String getCreatorAccountId() {
        return creatorAccountId;
    }

    public ChannelStatus getChannelStatus() {
        return channelStatus;
    }

    public Long getNertcTokenTtl() {
        return nertcTokenTtl;
    }

    public String getNertcToken() {
        return nertcToken;
    }

    public String getNertcJoinRoomResponse() {
        return nertcJoinRoomResponse;
    }
}
