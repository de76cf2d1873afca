/*
 * Holds one invite or apply history record and builds it from a SparseValueMap in which each of
 * tags 1 to 10 is optional. fromProperty copies every present tag and keeps the raw string from
 * tag 9 in dataJson. It then passes the record to QChatInviteRecordImpl.fromRecord, which parses
 * that string into the typed data object. Order matters: data can only be derived once dataJson
 * has been set on this same object.
 */
package com.netease.nimlib.qchat.model;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordType;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyRecord;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteApplyRecordData;

/**
 * @description 邀请申请记录
 */
public class QChatInviteApplyRecordImpl implements QChatInviteApplyRecord {
    /**
     * 账号id
     */
    private String accid;
    /**
     * 类型
     */
    private QChatInviteApplyRecordType type;
    /**
     * 服务器id
     */
    private long serverId;
    /**
     * 审核状态
     */
    private QChatInviteApplyRecordStatus status;
    /**
     * 申请/邀请id
     */
    private long requestId;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * 过期时间
     */
    private long expireTime;
    /**
     * data具体数据
     */
    private QChatInviteApplyRecordData data;
    /**
     * datajson
     */
    private String dataJson;
    /**
     * recordId
     */
    private long recordId;

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public QChatInviteApplyRecordType getType() {
        return type;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public QChatInviteApplyRecordStatus getStatus() {
        return status;
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public QChatInviteApplyRecordData getData() {
        return data;
    }

    /**
     * Exposes the raw tag 9 string, which QChatInviteRecordImpl.fromRecord reads and parses into
     * data.
     */
    public String getDataJson() {
        return dataJson;
    }

    @Override
    public long getRecordId() {
        return recordId;
    }

    @NonNull
    public static QChatInviteApplyRecordImpl fromProperty(SparseValueMap packet) {
        // The packet must be non-null. Absent tags leave their defaults: null for accid, type,
        // status and dataJson, and 0 for serverId, requestId, recordId and the three times.
        QChatInviteApplyRecordImpl qChatInviteApplyHistoryRecord = new QChatInviteApplyRecordImpl();
        if (packet.has(1)) {
            qChatInviteApplyHistoryRecord.accid = packet.getString(1);
        }
        if (packet.has(2)) {
            qChatInviteApplyHistoryRecord.type = QChatInviteApplyRecordType.typeOfValue(packet.getInteger(2));
        }
        if (packet.has(3)) {
            qChatInviteApplyHistoryRecord.serverId = packet.getLong(3);
        }
        if (packet.has(4)) {
            qChatInviteApplyHistoryRecord.status = QChatInviteApplyRecordStatus.typeOfValue(packet.getInteger(4));
        }
        if (packet.has(5)) {
            qChatInviteApplyHistoryRecord.requestId = packet.getLong(5);
        }
        if (packet.has(6)) {
            qChatInviteApplyHistoryRecord.createTime = packet.getLong(6);
        }
        if (packet.has(7)) {
            qChatInviteApplyHistoryRecord.updateTime = packet.getLong(7);
        }
        if (packet.has(8)) {
            qChatInviteApplyHistoryRecord.expireTime = packet.getLong(8);
        }
        if (packet.has(9)) {
            qChatInviteApplyHistoryRecord.dataJson = packet.getString(9);
        }
        if (packet.has(10)) {
            qChatInviteApplyHistoryRecord.recordId = packet.getLong(10);
        }

        // This must run after all tags are copied, since fromRecord reads dataJson from this
        // object. When tag 9 was absent or empty, fromRecord returns null and data stays null.
        qChatInviteApplyHistoryRecord.data = QChatInviteRecordImpl.fromRecord(qChatInviteApplyHistoryRecord);
        return qChatInviteApplyHistoryRecord;
    }

    @Override
    public String toString() {
        // The output uses the label QChatInviteApplyHistoryRecord and prints the parsed data
        // object, not the raw dataJson.
        return "QChatInviteApplyHistoryRecord{" +
                "accid='" + accid + '\'' +
                ", type=" + type +
                ", serverId=" + serverId +
                ", status=" + status +
                ", requestId=" + requestId +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", expireTime=" + expireTime +
                ", data='" + data + '\'' +
                ", recordId=" + recordId +
                '}';
    }
}
