/*
 * Immutable value describing one pinned session: its id and type, an extension string, and its
 * creation and update times. It is built either from a decoded SparseValueMap packet or directly
 * from the five values. After that it is only read back through the StickTopSessionInfo getters.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.util.Pair;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

/**
 * StickTopSessionInfo 的实现类，表示置顶会话信息
 */
public class StickTopSessionInfoImpl implements StickTopSessionInfo {

    /**
     * 会话 ID
     */
    private final String sessionId;
    /**
     * 会话类型
     */
    private final SessionTypeEnum sessionType;
    /**
     * 扩展字段
     */
    private final String ext;
    /**
     * 创建时间
     */
    private final long createTime;
    /**
     * 更新时间
     */
    private final long updateTime;

    /**
     * Tag 1 carries a session key that SessionConverter.parseSessionKey splits into a Pair, with
     * the type in first and the id in second; tags 2, 3 and 4 supply ext, createTime and
     * updateTime.
     */
    public StickTopSessionInfoImpl(SparseValueMap reader) {
        Pair<SessionTypeEnum, String> sessionInfo = SessionConverter.parseSessionKey(reader.getString(1));
        this.sessionId = sessionInfo.second;
        this.sessionType = sessionInfo.first;
        this.ext = reader.getString(2);
        this.createTime = reader.getLong(3);
        this.updateTime = reader.getLong(4);
    }

    /**
     * 主构造函数
     *
     * @param sessionId   会话 ID
     * @param sessionType 会话类型
     * @param ext         扩展字段
     * @param createTime  创建时间
     * @param updateTime  更新时间
     */
    public StickTopSessionInfoImpl(String sessionId, SessionTypeEnum sessionType, String ext, long createTime, long updateTime) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.ext = ext;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getExt() {
        return ext;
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
    public String toString() {
        // The ext field is left out of this text, so two instances that differ only in ext print
        // the same.
        final StringBuilder sb = new StringBuilder("StickTopSessionInfoImpl{");
        sb.append("sessionId='").append(sessionId).append('\'');
        sb.append(", sessionType=").append(sessionType);
        sb.append(", createTime=").append(createTime);
        sb.append(", updateTime=").append(updateTime);
        sb.append('}');
        return sb.toString();
    }

}
