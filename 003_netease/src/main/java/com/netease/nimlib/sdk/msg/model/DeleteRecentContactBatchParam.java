/*
 * Carries the options for deleting several recent contacts in one call: a fixed collection of
 * session keys, each a pair of id string and session type, plus a delete type and two flags.
 * Unlike the one-by-one clear parameter, it does not implement Serializable, and both of its
 * constructors are public.
 */
package com.netease.nimlib.sdk.msg.model;

import android.util.Pair;

import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Collection;

public class DeleteRecentContactBatchParam {

    // 会话标识列表
    private final Collection<Pair<String, SessionTypeEnum>> sessionKeyList;
    // 删除最近联系人类型
    private DeleteTypeEnum deleteType;
    // 是否将会话已读
    private boolean markRead;
    // 是否通知删除最近联系人
    private boolean notifyRecentContactDelete;

    /**
     * Shortcut with defaults of delete type REMAIN, mark read true and notify false; for example,
     * new DeleteRecentContactBatchParam(keys).getDeleteType() returns REMAIN.
     */
    public DeleteRecentContactBatchParam(Collection<Pair<String, SessionTypeEnum>> sessionKeyList) {
        this(sessionKeyList, DeleteTypeEnum.REMAIN, true, false);
    }

    /**
     * Stores each argument as given with no null or empty checks, so a null collection or a null
     * delete type passes through unchanged.
     */
    public DeleteRecentContactBatchParam(Collection<Pair<String, SessionTypeEnum>> sessionKeyList, DeleteTypeEnum deleteType, boolean markRead, boolean notifyRecentContactDelete) {
        this.sessionKeyList = sessionKeyList;
        this.deleteType = deleteType;
        this.markRead = markRead;
        this.notifyRecentContactDelete = notifyRecentContactDelete;
    }

    public Collection<Pair<String, SessionTypeEnum>> getSessionKeyList() {
        return sessionKeyList;
    }

    public DeleteTypeEnum getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(DeleteTypeEnum deleteType) {
        this.deleteType = deleteType;
    }

    public boolean isMarkRead() {
        return markRead;
    }

    public void setMarkRead(boolean markRead) {
        this.markRead = markRead;
    }

    public boolean isNotifyRecentContactDelete() {
        return notifyRecentContactDelete;
    }

    public void setNotifyRecentContactDelete(boolean notifyRecentContactDelete) {
        this.notifyRecentContactDelete = notifyRecentContactDelete;
    }

    @Override
    public String toString() {
        return "DeleteRecentContactBatchParam{" +
                "sessionKeyList=" + sessionKeyList +
                ", deleteType=" + deleteType +
                ", markRead=" + markRead +
                ", notifyRecentContactDelete=" + notifyRecentContactDelete +
                '}';
    }
}
