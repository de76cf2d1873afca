package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * What the server subscribed the account to by itself: 1 the servers and 2 the channels, each as
 * JSON text.
 */
public class AutoSubscribeResultModel {

    private final String servers;

    private final String channels;

    public AutoSubscribeResultModel(SparseValueMap property) {
        servers = property == null ? null : property.getString(1);
        channels = property == null ? null : property.getString(2);
    }

    @Override
    public String toString() {
        return "AutoSubscribeResultModel{servers=" + servers + ", channels=" + channels + "}";
    }
}
