/*
 * Decodes one push setting from a property map into an immutable object. fromProperty reads tags 1
 * and 5 as integer codes and turns them into enums, and copies the three ids as longs. The getters
 * then only return what was parsed.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatDimension;
import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;
import com.netease.nimlib.sdk.qchat.model.QChatUserPushConfig;

/**
 * The account's push setting for one server, channel or category, from its packet (1 dimension,
 * 2 server, 3 channel, 4 category, 5 push message type).
 */
public class QChatUserPushConfigImpl implements QChatUserPushConfig {

    private QChatDimension dimension;
    private long serverId;
    private long channelId;
    private long channelCategoryId;
    private QChatPushMsgType pushMsgType;

    /**
     * A null map gives a null setting rather than an exception, so callers must check the result
     * before using it.
     */
    public static QChatUserPushConfigImpl fromProperty(SparseValueMap property) {
        if (property == null) {
            return null;
        }
        QChatUserPushConfigImpl impl = new QChatUserPushConfigImpl();
        // The dimension says which of the three ids the setting is about. All three are still
        // read, whatever the dimension is.
        impl.dimension = QChatDimension.typeOfValue(property.getInteger(1));
        impl.serverId = property.getLong(2);
        impl.channelId = property.getLong(3);
        impl.channelCategoryId = property.getLong(4);
        impl.pushMsgType = QChatPushMsgType.typeOfValue(property.getInteger(5));
        return impl;
    }

    @Override
    public QChatDimension getDimension() {
        return dimension;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public long getChannelCategoryId() {
        return channelCategoryId;
    }

    @Override
    public QChatPushMsgType getPushMsgType() {
        return pushMsgType;
    }

}
