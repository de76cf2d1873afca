package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A session stuck on top of the session list: which session, the caller's extension, and when it
 * was stuck and last changed.
 */
public interface StickTopSessionInfo {

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getExt();

    long getCreateTime();

    long getUpdateTime();
}
