package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

import java.io.Serializable;
import java.util.List;

/**
 * A session: the other account, its tunnels, the server's channel, the local session id, when it
 * began, and the extra message the caller sent.
 */
public interface RTSData extends Serializable {

    String getAccount();

    List<RTSTunnelType> getTunnelTypes();

    long getChannelId();

    String getLocalSessionId();

    long getTimeTag();

    String getExtra();
}
