/*
 * Carries the arguments of one request that mutes or unmutes a set of accounts in one channel of a
 * server, with operateType telling which of the two it is. Callers fill it through a public
 * constructor or the setters, and isValid must pass before the values are used. postscript and
 * notifyType are set only by the seven-argument constructor or their setters, and isValid never
 * inspects them.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteNotifyScope;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

/**
 * 禁言/解禁统一参数
 */
public class QChatChannelMuteParam {

    /**
     * Log tag that isValid passes to b_2.f on each failed check.
     */
    private static final String TAG = "QChatChannelMuteParam";

    private long serverId;

    private long channelId;

    private QChatMuteOperateType operateType;

    /**
     * The constructors and setter store the caller's list reference without copying it, so later
     * edits the caller makes to that list show up here.
     */
    private List<String> muteAccountIds;

    private long duration;

    private String postscript;

    private QChatMuteNotifyScope notifyType;

    /**
     * Sets every required field to a value that isValid rejects, and leaves postscript and
     * notifyType null.
     */
    private QChatChannelMuteParam() {
        this.serverId = 0;
        this.channelId = 0;
        this.operateType = null;
        this.muteAccountIds = null;
        this.duration = 0;
    }

    /**
     * 构造函数
     *
     * @param serverId        云信服务器ID
     * @param channelId       频道ID
     * @param operateType     操作类型
     * @param muteAccountIds  禁言/解禁用户
     * @param duration        禁言/解禁时长
     */
    public QChatChannelMuteParam(long serverId, long channelId,
            QChatMuteOperateType operateType,
            List<String> muteAccountIds, long duration) {

        this.serverId = serverId;
        this.channelId = channelId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
    }

    /**
     * Same as the five-argument constructor plus postscript and notifyType. Either may be null,
     * because isValid ignores both.
     */
    public QChatChannelMuteParam(long serverId,
                                 long channelId,
                                 QChatMuteOperateType operateType,
                                 List<String> muteAccountIds,
                                 long duration,
                                 String postscript,
                                 QChatMuteNotifyScope notifyType) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.operateType = operateType;
        this.muteAccountIds = muteAccountIds;
        this.duration = duration;
        this.postscript = postscript;
        this.notifyType = notifyType;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public QChatMuteOperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(QChatMuteOperateType operateType) {
        this.operateType = operateType;
    }

    public List<String> getMuteAccountIds() {
        return muteAccountIds;
    }

    public void setMuteAccountIds(List<String> muteAccountIds) {
        this.muteAccountIds = muteAccountIds;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public QChatMuteNotifyScope getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(QChatMuteNotifyScope notifyType) {
        this.notifyType = notifyType;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, logging the field name
     * through b_2.f and returning false. For example, serverId 10 with channelId 0 fails on
     * channelId and never reaches the account list. A zero or negative id or duration, a null
     * operateType, or a null or empty account list all fail.
     */
    public boolean isValid() {
        if (serverId <= 0) {
            NimLog.warn(TAG, "serverId is invalid");
            return false;
        }

        if (channelId <= 0) {
            NimLog.warn(TAG, "channelId is invalid");
            return false;
        }

        if (operateType == null) {
            NimLog.warn(TAG, "operateType is invalid");
            return false;
        }

        // The null test comes first so isEmpty is never called on a null list.
        if (muteAccountIds == null || muteAccountIds.isEmpty()) {
            NimLog.warn(TAG, "muteAccountIds is invalid");
            return false;
        }

        if (duration <= 0) {
            NimLog.warn(TAG, "duration is invalid");
            return false;
        }

        return true;
    }
}
