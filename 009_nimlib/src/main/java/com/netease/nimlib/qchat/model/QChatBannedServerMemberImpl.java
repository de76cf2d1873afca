/*
 * Builds a read-only view of a banned server member from a tagged packet map; fromProperty is the
 * only way fields get set, and the getters hand them back unchanged.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatBannedServerMember;

/**
 * A member banned from a server, from its packet (1 server, 2 account, 3 custom, 4 ban time,
 * 5 valid, 6 and 7 create and update time).
 */
public class QChatBannedServerMemberImpl implements QChatBannedServerMember {

    /**
     * These fields have no setters, so once fromProperty fills them the object stays as it was
     * read.
     */
    private long serverId;
    private String accid;
    private String custom;
    private long banTime;
    private boolean valid;
    private long createTime;
    private long updateTime;

    /**
     * A null map gives null rather than an empty member, so callers must check the result.
     */
    public static QChatBannedServerMemberImpl fromProperty(SparseValueMap property) {
        if (property == null) {
            return null;
        }
        QChatBannedServerMemberImpl impl = new QChatBannedServerMemberImpl();
        impl.serverId = property.getLong(1);
        impl.accid = property.getString(2);
        impl.custom = property.getString(3);
        impl.banTime = property.getLong(4);
        // Valid only when tag 5 holds exactly 1; any other number, such as 0 or 2, reads as not
        // valid.
        impl.valid = property.getInteger(5) == 1;
        impl.createTime = property.getLong(6);
        impl.updateTime = property.getLong(7);
        return impl;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public long getBanTime() {
        return banTime;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

}
