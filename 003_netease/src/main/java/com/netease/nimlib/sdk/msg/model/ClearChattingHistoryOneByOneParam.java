/*
 * Carries the options for clearing chat history one session at a time: a fixed collection of
 * session keys, each a pair of id string and session type, plus three flags that are read through
 * getters and can be changed through setters before the object is handed on.
 */
package com.netease.nimlib.sdk.msg.model;

import android.util.Pair;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Collection;

public class ClearChattingHistoryOneByOneParam implements Serializable {

    // 会话标识列表
    private final Collection<Pair<String, SessionTypeEnum>> sessionKeyList;
    /**
     * Defaults to true through the public constructor, unlike the two flags below, which default
     * to false.
     */
    private boolean ignore;
    // 是否删除该会话记录
    private boolean deleteRecentContact;
    // 是否通知删除最近联系人
    private boolean notifyRecentContactDelete;

    /**
     * Only public way to build the object; it passes ignore true, deleteRecentContact false and
     * notifyRecentContactDelete false, so callers change flags afterwards with the setters.
     */
    public ClearChattingHistoryOneByOneParam(Collection<Pair<String, SessionTypeEnum>> sessionKeyList) {
        this(sessionKeyList, true, false, false);
    }

    private ClearChattingHistoryOneByOneParam(Collection<Pair<String, SessionTypeEnum>> sessionKeyList, boolean ignore, boolean deleteRecentContact, boolean notifyRecentContactDelete) {
        this.sessionKeyList = sessionKeyList;
        this.ignore = ignore;
        this.deleteRecentContact = deleteRecentContact;
        this.notifyRecentContactDelete = notifyRecentContactDelete;
    }

    /**
     * Returns the same collection the constructor received, not a copy, so later changes the
     * caller makes to it show up here.
     */
    public Collection<Pair<String, SessionTypeEnum>> getSessionKeyList() {
        return sessionKeyList;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public boolean isDeleteRecentContact() {
        return deleteRecentContact;
    }

    public void setDeleteRecentContact(boolean deleteRecentContact) {
        this.deleteRecentContact = deleteRecentContact;
    }

    public boolean isNotifyRecentContactDelete() {
        return notifyRecentContactDelete;
    }

    public void setNotifyRecentContactDelete(boolean notifyRecentContactDelete) {
        this.notifyRecentContactDelete = notifyRecentContactDelete;
    }

    @Override
    public String toString() {
        return "ClearChattingHistoryOneByOneParam{" +
                "sessionKeyList=" + sessionKeyList +
                ", ignore=" + ignore +
                ", deleteRecentContact=" + deleteRecentContact +
                ", notifyRecentContactDelete=" + notifyRecentContactDelete +
                '}';
    }
}
