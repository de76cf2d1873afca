package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * A message this account deleted for itself (on this or another device): the deleted message's
 * session, sender, time and client id (the message's own tags: 0 session type, 1 receiver,
 * 2 sender, 7 time, 11 client id, 12 server id), and the deletion's time (tag 20, a number of this
 * project's own). For a P2P message the session is the other party, as for a message.
 */
public class MsgDeleteSelfOption implements Serializable {

    private final SessionTypeEnum type;

    private final String sessionId;

    private final String deleteMsgClientId;

    private final long deleteMsgServerId;

    private final long deleteMsgCreateTime;

    private final long time;

    public MsgDeleteSelfOption(SparseValueMap property) {
        type = SessionTypeEnum.typeOfValue(property.getInt(0));
        String to = property.getString(1);
        String from = property.getString(2);
        boolean sentBySelf = from != null && from.equals(NimConfig.getAccount());
        sessionId = type == SessionTypeEnum.P2P && !sentBySelf ? from : to;
        deleteMsgCreateTime = property.getLong(7);
        deleteMsgClientId = property.getString(11);
        deleteMsgServerId = property.getLong(12);
        time = property.getLong(20);
    }

    public SessionTypeEnum getType() {
        return type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeleteMsgClientId() {
        return deleteMsgClientId;
    }

    public long getDeleteMsgServerId() {
        return deleteMsgServerId;
    }

    public long getDeleteMsgCreateTime() {
        return deleteMsgCreateTime;
    }

    public long getTime() {
        return time;
    }
}
